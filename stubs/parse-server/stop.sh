#!/bin/bash
# Stand-in for the myLoomo app's hosted Parse backend: stops the server start.sh started
# (PostgreSQL is left running).
cd "$(dirname "$0")"
if [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; then
  kill "$(cat server.pid)"
  echo "parse-server stopped"
else
  echo "parse-server not running"
fi
rm -f server.pid
