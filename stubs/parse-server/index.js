// Stand-in for the myLoomo app's hosted Parse backend: Parse Server on PostgreSQL + PostGIS,
// files on disk, cloud functions in cloud/main.js.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

// The files adapter and Parse Server's own logs use paths relative to the working directory.
process.chdir(__dirname);

const PORT = 1337;
const URL = `http://127.0.0.1:${PORT}/parse`;

const config = {
  appId: 'myLoomo',
  clientKey: 'myLoomoClientKey',
  masterKey: 'myLoomoMasterKey',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: process.env.DATABASE_URI || 'postgres://myloomo:myloomo@127.0.0.1:5432/myloomo',
  // Stored under ./files; served back (and downloadable by anyone) at /parse/files/myLoomo/<name>.
  filesAdapter: new FSFilesAdapter(),
  serverURL: URL,
  publicServerURL: URL,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  // The app uploads logos and pictures with a session; tests may upload without one.
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
};

// Everyone may get/find listings; only the ACL's owner may change one (the listing editor
// saves its own Listing directly). The cloud functions create listings with the master key.
const open = { '*': true };
const CLASSES = {
  Listing: {
    clp: { get: open, find: open, count: open, update: open, addField: open, create: {}, delete: {} },
    fields: {
      title: 'String', price: 'Number', description: 'String', category: 'String', location: 'String',
      coordinates: 'GeoPoint', currency: 'Object', published_by: 'String', sold: 'Boolean', soldAt: 'Date',
      featured: 'Number', picture1: 'File', picture2: 'File', picture3: 'File', picture4: 'File',
      createdBy: ['Pointer', '_User'],
    },
  },
  // Read by the app with getInBackground while logged out; written by tests/admins with the master key.
  Notifications: { clp: { get: open }, fields: { title: 'String', message: 'String', image: 'File' } },
  // The rest are reached only through cloud functions (master key).
  Review: {}, Message: {}, Conversation: {}, FavouriteItem: {}, FavouriteSeller: {}, Report: {}, AccessCode: {},
};

// Creates the classes above if missing and sets their class-level permissions.
async function setupSchemas() {
  const all = ['get', 'find', 'count', 'create', 'update', 'delete', 'addField'];
  for (const [name, def] of Object.entries(CLASSES)) {
    const clp = { protectedFields: {} };
    all.forEach(op => (clp[op] = (def.clp && def.clp[op]) || {}));
    const schema = new Parse.Schema(name);
    let existing = null;
    try { existing = await schema.get(); } catch (e) { /* not created yet */ }
    for (const [field, type] of Object.entries(def.fields || {})) {
      if (existing && existing.fields[field]) continue;
      if (Array.isArray(type)) schema.addPointer(field, type[1]);
      else schema.addField(field, type);
    }
    schema.setCLP(clp);
    await (existing ? schema.update() : schema.save());
  }
}

async function main() {
  const server = new ParseServer(config);
  await server.start();
  const app = express();
  // Mounting builds Parse Server's router and routes in-process SDK calls through it
  // (directAccess), so the schemas can be set up before the port opens.
  app.use('/parse', server.app);
  await setupSchemas();
  app.listen(PORT, '127.0.0.1', () => console.log(`myLoomo parse-server stand-in on ${URL}`));
}

main().catch(e => {
  console.error('startup failed:', e);
  process.exit(1);
});
