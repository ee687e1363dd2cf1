// Stand-in for the myLoomo app's hosted Parse backend: every cloud function the app calls,
// written from its callers in src/main/java/com/valravia/myLoomo. The callers cast results
// without checks and compare status strings with String.equals, so the exact strings and
// result types below matter. Functions read and write with the master key; the classes
// other than Listing and Notifications are closed to clients (see index.js).
const crypto = require('crypto');

const M = { useMasterKey: true };
const NO_USER = 'No User';
const LISTING_LIMIT = 20; // active listings per user
const PICTURES = ['picture1', 'picture2', 'picture3', 'picture4'];

// ---- small helpers ----

const str = v => (typeof v === 'string' ? v : '');
const num = (v, d) => {
  if (typeof v === 'number' && isFinite(v)) return v;
  if (typeof v === 'string' && v.trim() !== '' && isFinite(+v)) return +v;
  return d;
};
const fail = (message, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, message); };
const escapeRegex = s => s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
const query = className => new Parse.Query(className);
const pointer = (className, id) => { const o = new Parse.Object(className); o.id = id; return o; };
const userPointer = id => { const u = new Parse.User(); u.id = id; return u; };
// Objects only the master key (i.e. these functions) may read or write.
const privateACL = () => new Parse.ACL();

// GeoPoint params arrive as plain {__type:'GeoPoint', latitude, longitude} objects.
function toGeoPoint(p) {
  if (p instanceof Parse.GeoPoint) return p;
  if (p && typeof p.latitude === 'number' && typeof p.longitude === 'number') {
    return new Parse.GeoPoint(p.latitude, p.longitude);
  }
  return null;
}

// get() by id that answers null for a missing or malformed id instead of throwing.
async function getById(q, id) {
  if (!str(id)) return null;
  try {
    return await q.get(id, M);
  } catch (e) {
    if (e.code === Parse.Error.OBJECT_NOT_FOUND) return null;
    throw e;
  }
}
const findListing = id => getById(query('Listing').include('createdBy'), id);
const findUser = id => getById(new Parse.Query(Parse.User), id);

// The owner's listing or an error: deleteListing/soldListing ignore their string result, so a
// refusal must be an error to be seen at all.
async function ownListing(user, id) {
  if (!user) fail(NO_USER);
  const listing = await findListing(id);
  if (!listing) fail('Listing not found', Parse.Error.OBJECT_NOT_FOUND);
  if (!listing.get('createdBy') || listing.get('createdBy').id !== user.id) {
    fail('Not your listing', Parse.Error.OPERATION_FORBIDDEN);
  }
  return listing;
}

// List functions have no "No User" answer (the app casts to List), so they fail instead.
function requireUser(user) {
  if (!user) fail(NO_USER);
  return user;
}

// ---- registration ----

// The SMS is not rebuilt: the code is stored (class AccessCode, master key only) and logged.
Parse.Cloud.define('requestAccessCode', async ({ params }) => {
  const phone = str(params.PhoneNumber);
  // A string result always counts as success in the app, so a bad number must be an error.
  if (!/^\+\d{5,20}$/.test(phone)) fail('Invalid phone number', Parse.Error.VALIDATION_ERROR);
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  let row = await query('AccessCode').equalTo('phoneNumber', phone).first(M);
  if (!row) {
    row = new Parse.Object('AccessCode', { phoneNumber: phone });
    row.setACL(privateACL());
  }
  row.set({ code, used: false });
  await row.save(null, M);
  console.log(`ACCESS CODE ${phone} ${code}`);
  return 'Success';
});

// On success the app logs in with username = PhoneNumber and password = Code + AccessCode
// (device code, then the code exactly as typed). Only "Success" and "Failure" are understood.
Parse.Cloud.define('newVerifyAccessCode', async ({ params }) => {
  const phone = str(params.PhoneNumber);
  const typed = str(params.AccessCode);
  const device = str(params.Code);
  const row = phone ? await query('AccessCode').equalTo('phoneNumber', phone).first(M) : null;
  if (!row || row.get('used') || !typed.trim() || row.get('code') !== typed.trim()) return 'Failure';
  let user = await new Parse.Query(Parse.User).equalTo('username', phone).first(M);
  if (!user) {
    // New users get an ACL that lets only themselves read and write (enforcePrivateUsers).
    user = new Parse.User();
    user.set('username', phone);
  }
  user.setPassword(device + typed);
  await user.save(null, M);
  row.set('used', true);
  await row.save(null, M);
  return 'Success';
});

// null when the alias may be used by this user, else the status string the app expects.
async function aliasProblem(user, alias) {
  if (alias.trim().length < 5) return 'No Alias';
  const taken = await new Parse.Query(Parse.User)
    .matches('alias', `^${escapeRegex(alias.trim())}$`, 'i')
    .notEqualTo('objectId', user.id)
    .first(M);
  return taken ? 'Alias Taken' : null;
}

Parse.Cloud.define('setAlias', async ({ user, params }) => {
  if (!user) return NO_USER;
  const alias = str(params.Alias);
  const problem = await aliasProblem(user, alias);
  if (problem) return problem;
  user.set('alias', alias.trim());
  await user.save(null, M);
  return 'Success';
});

// Params are read back under other names: Phone -> phone2, EMail -> email.
Parse.Cloud.define('setStore', async ({ user, params }) => {
  if (!user) return NO_USER;
  const alias = str(params.Alias);
  const problem = await aliasProblem(user, alias);
  if (problem) return problem;
  user.set('alias', alias.trim());
  user.set('phone2', str(params.Phone).trim());
  user.set('website', str(params.Website).trim());
  user.set('description', str(params.Description));
  // email must be valid and unique on Parse Server, so an empty one is removed, not stored.
  const email = str(params.EMail).trim();
  if (email) user.set('email', email);
  else user.unset('email');
  // "logo" is a new upload or the current one resent (null when the app's cached user has
  // none, which may be stale, so null keeps the stored logo); no key at all removes it.
  if (params.logo instanceof Parse.File) user.set('logo', params.logo);
  else if (!('logo' in params)) user.unset('logo');
  try {
    await user.save(null, M);
  } catch (e) {
    // Any string other than the three known ones shows the app's generic error.
    if (e.code === Parse.Error.INVALID_EMAIL_ADDRESS || e.code === Parse.Error.EMAIL_TAKEN) return e.message;
    throw e;
  }
  return 'Success';
});

// ---- listings ----

// Params from the new-listing form: title, price, description, category, location,
// Coordinates (GeoPoint), picture1..picture4 (saved files, optional). Any string other than
// "No User" / "Limit exceeded" counts as success in the app and is used as the listing id,
// so bad input is an error, not a string.
Parse.Cloud.define('uploadListing', async ({ user, params }) => {
  if (!user) return NO_USER;
  const active = await query('Listing').equalTo('createdBy', user).equalTo('sold', false).count(M);
  if (active >= LISTING_LIMIT) return 'Limit exceeded';
  const title = str(params.title).trim();
  const price = num(params.price, NaN);
  const category = str(params.category).trim();
  const coordinates = toGeoPoint(params.Coordinates);
  if (!title) fail('title is required', Parse.Error.VALIDATION_ERROR);
  if (!(price >= 0)) fail('price must be a number', Parse.Error.VALIDATION_ERROR);
  if (!category) fail('category is required', Parse.Error.VALIDATION_ERROR);
  if (!coordinates) fail('Coordinates (GeoPoint) is required', Parse.Error.VALIDATION_ERROR);
  const listing = new Parse.Object('Listing', {
    title,
    price,
    description: str(params.description),
    category,
    location: str(params.location),
    coordinates,
    currency: { Symbol: 'D' },
    published_by: user.get('username'), // the phone number: drives the Call button
    createdBy: user,
    sold: false,
  });
  for (const key of PICTURES) {
    if (params[key] instanceof Parse.File) listing.set(key, params[key]);
  }
  // Public read; the owner may also write (the listing editor saves it directly).
  const acl = new Parse.ACL(user);
  acl.setPublicReadAccess(true);
  listing.setACL(acl);
  await listing.save(null, M);
  return listing.id;
});

// Guards the listing editor's direct saves: clients may edit their listing's content but not
// who owns it, its state or its featured mark; nor create listings around uploadListing.
Parse.Cloud.beforeSave('Listing', ({ object, original, master }) => {
  if (master) return;
  if (!original) fail('Use uploadListing', Parse.Error.OPERATION_FORBIDDEN);
  for (const key of ['createdBy', 'published_by', 'sold', 'soldAt', 'featured', 'currency']) {
    if (object.dirty(key)) {
      if (original.get(key) === undefined) object.unset(key);
      else object.set(key, original.get(key));
    }
  }
  if (object.dirty('price') && typeof object.get('price') !== 'number') fail('price must be a number');
});

// Category "All" (the French "Tous" is sent translated) means every category; CreatedBy ""
// means every seller; Radius is in km (50000 = the whole globe); at most Limit results.
Parse.Cloud.define('searchListingsV2', async ({ params }) => {
  const text = str(params.Search).trim();
  let q;
  if (text) {
    const re = escapeRegex(text);
    q = Parse.Query.or(
      query('Listing').matches('title', re, 'i'),
      query('Listing').matches('description', re, 'i'),
    );
  } else {
    q = query('Listing');
  }
  q.equalTo('sold', false);
  const category = str(params.Category).trim();
  if (category && category !== 'All' && category !== 'Tous') q.equalTo('category', category);
  const seller = str(params.CreatedBy);
  if (seller) q.equalTo('createdBy', userPointer(seller));
  const center = toGeoPoint(params.Coordinates);
  // Unsorted radius filter, so the order below (newest first) holds.
  if (center) q.withinKilometers('coordinates', center, Math.max(0, num(params.Radius, 250)), false);
  q.descending('createdAt').addDescending('objectId');
  q.skip(Math.max(0, Math.floor(num(params.Skip, 0))));
  q.limit(Math.min(100, Math.max(1, Math.floor(num(params.Limit, 10)))));
  q.include('createdBy');
  return q.find(M);
});

Parse.Cloud.define('getListing', async ({ params }) => {
  const listing = await findListing(params.objectID);
  // The app crashes on a null result, so a missing listing is an error.
  if (!listing) fail('Listing not found', Parse.Error.OBJECT_NOT_FOUND);
  return listing;
});

// The signed-in user's own active listings.
Parse.Cloud.define('modIndividualsPublishedItems', async ({ user }) => {
  requireUser(user);
  return query('Listing').equalTo('createdBy', user).equalTo('sold', false)
    .include('createdBy').descending('createdAt').limit(1000).find(M);
});

Parse.Cloud.define('soldListing', async ({ user, params }) => {
  const listing = await ownListing(user, params.listingID);
  listing.set({ sold: true, soldAt: new Date() });
  await listing.save(null, M);
  return 'Success';
});

Parse.Cloud.define('deleteListing', async ({ user, params }) => {
  const listing = await ownListing(user, params.listingID);
  for (const className of ['FavouriteItem', 'Report']) {
    const rows = await query(className).equalTo('listing', listing).limit(10000).find(M);
    await Parse.Object.destroyAll(rows, M);
  }
  await listing.destroy(M);
  return 'Success';
});

Parse.Cloud.define('storeStatistics', async ({ user }) => {
  requireUser(user);
  const active = await query('Listing').equalTo('createdBy', user).equalTo('sold', false).count(M);
  const reviews = await query('Review').equalTo('reviewee', user).count(M);
  return { active, reviews };
});

// ---- favourites ----

// Links the user to target in a favourites class once; false when the link was already there.
async function linkOnce(className, user, key, target) {
  if (await query(className).equalTo('user', user).equalTo(key, target).first(M)) return false;
  const row = new Parse.Object(className, { user, [key]: target });
  row.setACL(privateACL());
  await row.save(null, M);
  return true;
}

Parse.Cloud.define('setFavouriteItemV2', async ({ user, params }) => {
  if (!user) return NO_USER;
  const listing = await findListing(params.listing);
  if (!listing) return 'This item is no longer available';
  return (await linkOnce('FavouriteItem', user, 'listing', listing))
    ? 'Added to favourites...' : 'This item is already part of your favourites...';
});

// The favourite listings themselves (not the favourite rows); sold or deleted ones are left out.
Parse.Cloud.define('getFavouriteItemsV2', async ({ user }) => {
  requireUser(user);
  const rows = await query('FavouriteItem').equalTo('user', user)
    .include('listing').include('listing.createdBy').descending('createdAt').limit(1000).find(M);
  return rows.map(r => r.get('listing'))
    .filter(l => l && l.createdAt && !l.get('sold'));
});

Parse.Cloud.define('deleteFavourite', async ({ user, params }) => {
  if (!user) return NO_USER;
  const id = str(params.listing);
  if (!id) return 'No listing given';
  const rows = await query('FavouriteItem').equalTo('user', user).equalTo('listing', pointer('Listing', id)).find(M);
  await Parse.Object.destroyAll(rows, M);
  return 'Success';
});

Parse.Cloud.define('setFavouriteSeller', async ({ user, params }) => {
  if (!user) return NO_USER;
  const seller = await findUser(params.Seller);
  if (!seller) return 'This user no longer exists';
  if (seller.id === user.id) return 'You cannot add yourself to your favourites';
  return (await linkOnce('FavouriteSeller', user, 'seller', seller))
    ? 'User added to favourites...' : 'This user is already in your favourites...';
});

// Full _User objects (the app casts each element to ParseUser and reads alias and logo).
Parse.Cloud.define('getFavouriteSellers', async ({ user }) => {
  requireUser(user);
  const rows = await query('FavouriteSeller').equalTo('user', user)
    .include('seller').descending('createdAt').limit(1000).find(M);
  return rows.map(r => r.get('seller')).filter(s => s && s.createdAt);
});

Parse.Cloud.define('deleteFavouriteSeller', async ({ user, params }) => {
  if (!user) return NO_USER;
  const id = str(params.Seller);
  if (!id) return 'No seller given';
  const rows = await query('FavouriteSeller').equalTo('user', user).equalTo('seller', userPointer(id)).find(M);
  await Parse.Object.destroyAll(rows, M);
  return 'Success';
});

// ---- reports ----

// One open report per listing is enough: later reporters hear it is being looked at.
Parse.Cloud.define('reportPosting', async ({ user, params }) => {
  if (!user) return NO_USER;
  const listing = await findListing(params.PostingID);
  if (!listing) return 'This posting no longer exists';
  const open = await query('Report').equalTo('listing', listing).equalTo('status', 'open').first(M);
  if (open) return 'This posting is currently under investigation';
  const report = new Parse.Object('Report', { listing, reporter: user, status: 'open' });
  report.setACL(privateACL());
  await report.save(null, M);
  console.log(`REPORT listing ${listing.id} by ${user.id}`);
  return 'Issue Reported';
});

// ---- users and reviews ----

// Public profile; read with the master key so that email (a protected field) is included.
Parse.Cloud.define('getUser', async ({ params }) => {
  const user = await findUser(params.userID);
  if (!user) fail('User not found', Parse.Error.OBJECT_NOT_FOUND);
  return user;
});

Parse.Cloud.define('getReviews', async ({ params }) => {
  const id = str(params.Reviewee);
  if (!id) return [];
  return query('Review').equalTo('reviewee', userPointer(id))
    .include('reviewer').descending('updatedAt').limit(1000).find(M);
});

// One review per (reviewer, reviewee); keeps the reviewee's rating average and no_of_ratings.
Parse.Cloud.define('reviewSeller', async ({ user, params }) => {
  if (!user) return NO_USER;
  const seller = await findUser(params.Reviewee);
  if (!seller) return 'This user no longer exists';
  if (seller.id === user.id) return 'You cannot review yourself';
  const rating = num(params.Rating, NaN);
  if (!(rating >= 0 && rating <= 5)) fail('Rating must be a number from 0 to 5', Parse.Error.VALIDATION_ERROR);
  let review = await query('Review').equalTo('reviewer', user).equalTo('reviewee', seller).first(M);
  const created = !review;
  if (created) {
    review = new Parse.Object('Review', { reviewer: user, reviewee: seller });
    review.setACL(privateACL());
  }
  review.set({ rating, comments: str(params.Comments) });
  await review.save(null, M);
  const all = await query('Review').equalTo('reviewee', seller).select('rating').limit(100000).find(M);
  const sum = all.reduce((s, r) => s + (r.get('rating') || 0), 0);
  seller.set({ rating: all.length ? sum / all.length : 0, no_of_ratings: all.length });
  await seller.save(null, M);
  return created ? 'Review Created' : 'Review Updated';
});

// ---- messages ----
// Message: from (sender), to, message, deletedByFrom, deletedByTo (each side hides its own copy).
// Conversation: one row per (owner, from) where from is the other participant.

async function touchConversation(owner, other, text) {
  let row = await query('Conversation').equalTo('owner', owner).equalTo('from', other).first(M);
  if (!row) {
    row = new Parse.Object('Conversation', { owner, from: other });
    row.setACL(privateACL());
  }
  // lastMessageAt always changes, so updatedAt moves even when the text repeats.
  row.set({ lastMessage: text, lastMessageAt: new Date() });
  await row.save(null, M);
}

Parse.Cloud.define('sendMessage', async ({ user, params }) => {
  if (!user) return NO_USER;
  const text = str(params.message);
  if (!text.trim()) return 'Please type a message';
  const other = await findUser(params.to);
  if (!other) return 'This user no longer exists';
  if (other.id === user.id) return 'You cannot send a message to yourself';
  const message = new Parse.Object('Message', {
    from: user, to: other, message: text, deletedByFrom: false, deletedByTo: false,
  });
  message.setACL(privateACL());
  await message.save(null, M);
  await touchConversation(user, other, text);
  await touchConversation(other, user, text);
  // Push delivery is not rebuilt; this is the payload the app's Receiver expects.
  const push = { type: 'message', senderID: user.id, title: user.get('alias') || user.get('username'), alert: text };
  console.log(`PUSH to ${other.id} ${JSON.stringify(push)}`);
  return 'Success';
});

// The signed-in user's conversations, most recent first, with `from` = the other participant.
Parse.Cloud.define('getConversations', async ({ user }) => {
  requireUser(user);
  return query('Conversation').equalTo('owner', user)
    .include('from').descending('updatedAt').limit(1000).find(M);
});

// Both directions between the signed-in user and `from`, oldest first (the app scrolls to the
// last row); `from` in each message is the sender.
function threadQuery(user, other) {
  return Parse.Query.or(
    query('Message').equalTo('from', user).equalTo('to', other).equalTo('deletedByFrom', false),
    query('Message').equalTo('from', other).equalTo('to', user).equalTo('deletedByTo', false),
  );
}

Parse.Cloud.define('getMessages', async ({ user, params }) => {
  requireUser(user);
  const id = str(params.from);
  if (!id) return [];
  const latest = await threadQuery(user, userPointer(id))
    .descending('createdAt').addDescending('objectId').limit(500).find(M);
  return latest.reverse();
});

// Hides a message for one participant; gone for good once both have hidden it.
async function hideMessage(message, user) {
  if (message.get('from').id === user.id) message.set('deletedByFrom', true);
  if (message.get('to').id === user.id) message.set('deletedByTo', true);
  if (message.get('deletedByFrom') && message.get('deletedByTo')) await message.destroy(M);
  else await message.save(null, M);
}

Parse.Cloud.define('deleteMessage', async ({ user, params }) => {
  if (!user) return NO_USER;
  const message = await getById(query('Message'), params.messageId);
  if (!message) return 'This message no longer exists';
  if (message.get('from').id !== user.id && message.get('to').id !== user.id) return 'Not your message';
  await hideMessage(message, user);
  return 'Success';
});

// Removes the user's side of the conversation; the other participant keeps theirs.
Parse.Cloud.define('deleteConversation', async ({ user, params }) => {
  if (!user) return NO_USER;
  const id = str(params.from);
  if (!id) return 'No conversation given';
  const other = userPointer(id);
  const rows = await query('Conversation').equalTo('owner', user).equalTo('from', other).find(M);
  await Parse.Object.destroyAll(rows, M);
  const messages = await threadQuery(user, other).limit(10000).find(M);
  for (const message of messages) await hideMessage(message, user);
  return 'Success';
});
