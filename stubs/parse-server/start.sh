#!/bin/bash
# Stand-in for the myLoomo app's hosted Parse backend: starts PostgreSQL 15 (+PostGIS), makes the
# database, then starts Parse Server on http://127.0.0.1:1337/parse in the background and waits
# until it answers. Harmless to run again: exits 0 at once if the server already answers.
set -euo pipefail
cd "$(dirname "$0")"

PG_VERSION=15
PG_CLUSTER=main
DB=myloomo
DB_USER=myloomo
DB_PASS=myloomo
LOG=server.log
PIDFILE=server.pid
WAIT_SECONDS=${WAIT_SECONDS:-90}

# node is always here (the server needs it); curl may not be.
health() {
  node -e "fetch('http://127.0.0.1:1337/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"
}

# Runs a command as the postgres superuser, whoever we are.
as_pg() {
  if [ "$(id -un)" = postgres ]; then "$@"
  elif [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"
  else sudo -u postgres "$@"
  fi
}

if health; then
  echo "parse-server already answers on http://127.0.0.1:1337/parse"
  exit 0
fi

# PostgreSQL: the Debian package makes the cluster, but a container may lack it or have it stopped.
if ! pg_lsclusters -h | awk '{print $1"/"$2}' | grep -qx "$PG_VERSION/$PG_CLUSTER"; then
  pg_createcluster "$PG_VERSION" "$PG_CLUSTER"
fi
if ! pg_lsclusters -h | awk -v v="$PG_VERSION" -v c="$PG_CLUSTER" '$1==v && $2==c {print $4}' | grep -q online; then
  if [ "$(id -u)" = 0 ]; then pg_ctlcluster "$PG_VERSION" "$PG_CLUSTER" start
  else as_pg pg_ctlcluster "$PG_VERSION" "$PG_CLUSTER" start
  fi
fi
for _ in $(seq 30); do
  pg_isready -q -h 127.0.0.1 -p 5432 && break
  sleep 1
done
pg_isready -h 127.0.0.1 -p 5432

# Role, database and PostGIS (withinKilometers needs it), each only if missing.
as_pg psql -q -v ON_ERROR_STOP=1 -d postgres <<SQL
SELECT 'CREATE ROLE $DB_USER LOGIN PASSWORD ''$DB_PASS'''
  WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = '$DB_USER') \gexec
SELECT 'CREATE DATABASE $DB OWNER $DB_USER'
  WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = '$DB') \gexec
SQL
PGOPTIONS="-c client_min_messages=warning" as_pg psql -q -v ON_ERROR_STOP=1 -d "$DB" -c "CREATE EXTENSION IF NOT EXISTS postgis"

if [ ! -d node_modules ]; then
  npm ci --no-audit --no-fund
fi

# setsid: the server outlives this script and the shell that ran it.
setsid nohup node index.js >"$LOG" 2>&1 < /dev/null &
echo $! > "$PIDFILE"

for _ in $(seq "$WAIT_SECONDS"); do
  if health; then
    echo "parse-server started (pid $(cat "$PIDFILE")), log in $(pwd)/$LOG"
    exit 0
  fi
  if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    echo "parse-server exited; last lines of $LOG:" >&2
    tail -n 30 "$LOG" >&2
    exit 1
  fi
  sleep 1
done
echo "parse-server did not answer within $WAIT_SECONDS s; last lines of $LOG:" >&2
tail -n 30 "$LOG" >&2
exit 1
