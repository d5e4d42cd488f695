-- Stand-in for the app's server: the encryption key directory and device enrolment
-- (selvitia:encryption:1). Part of mod_selvitia. Devices register their public keys (a JSON body
-- after a one-time challenge), the first trusted device bootstraps the account's epoch 1 keys (its
-- public keys, certificate, recovery envelope and the device's grant) and binds its session;
-- `session-state`/`state` return the account's inventory, policy and this session's binding,
-- `directory` the published epoch keys and trusted devices, `policy` the encryption policy (one
-- global policy: visible, optional), `conversation` the protection of a direct conversation
-- (negotiated once both sides have keys, then locked) and `send-state` what an encrypted send checks.
-- A trusted device approves a waiting one (`approve`, with the account keys sealed to it), which
-- fetches that grant (`device-grant`). A trusted, bound device rotates the account keys (`rotate`:
-- the next epoch's public keys, certificate, recovery blob and the grants sealed to the account's
-- devices, listed by `rotation-devices`); `epoch-chain`/`public-epochs` page the published epochs.
-- `stored-messages` tells a sender which of its sealed direct messages this server relayed.
-- Recovery, revoke and rooms of the full protocol are not kept here: those operations answer
-- feature-not-implemented.
local json = require "util.json";
local base64 = require "util.encodings".base64;
local random = require "util.random";
local array = require "util.array";

local NS = "selvitia:encryption:1";
local keys = table_for("encryption");
keys.accounts = keys.accounts or {};
keys.nonces = keys.nonces or {};

local function b64url(bytes) return (base64.encode(bytes):gsub("+", "-"):gsub("/", "_"):gsub("=", "")); end

-- RFC 7638 thumbprint of a public JWK given as JSON text: SHA-256 over its required members in
-- lexicographic order, base64url.
local REQUIRED = { EC = { "crv", "kty", "x", "y" }, OKP = { "crv", "kty", "x" }, RSA = { "e", "kty", "n" } };
local function thumbprint(public_json)
	local jwk = type(public_json) == "string" and json.decode(public_json) or public_json;
	if type(jwk) ~= "table" or not REQUIRED[jwk.kty or ""] then return nil; end
	local parts = {};
	for _, name in ipairs(REQUIRED[jwk.kty]) do
		if type(jwk[name]) ~= "string" then return nil; end
		parts[#parts + 1] = json.encode(name) .. ":" .. json.encode(jwk[name]);
	end
	return b64url(hashes.sha256("{" .. table.concat(parts, ",") .. "}"));
end

local function account(user)
	local a = keys.accounts[user];
	if not a then a = { revision = 0, epoch = 0, devices = {}, order = {} }; keys.accounts[user] = a; end
	-- grants: the sealed account keys of an epoch for a device, by "device/epoch".
	a.bindings, a.grants = a.bindings or {}, a.grants or {};
	-- epochs: the published public keys of each epoch, by number (the current one is a.root).
	a.epochs = a.epochs or { a.root };
	return a;
end
local function device_summary(d)
	return { id = d.id, label = d.label, app = d.app, build = d.build, status = d.status, app_verification = "unverified",
		decrypt = d.status == "trusted", carbon = d.status == "trusted", created = d.created, last_seen = d.last_seen,
		enc_fingerprint = d.enc_fingerprint, sig_fingerprint = d.sig_fingerprint };
end
local function inventory(user)
	local a = account(user);
	local devices = {};
	for _, id in ipairs(a.order) do devices[#devices + 1] = device_summary(a.devices[id]); end
	return { account = user, revision = a.revision, epoch = a.epoch, requires_rotation = false, devices = devices };
end

-- The one global policy: encryption offered (visible), optional per conversation.
local POLICY = { revision = 1, visible = true, mode = "optional", cohort = 100, min_build = 88, legacy_until = 0 };

-- The inventory with the policy and the binding of the asking session (its full JID) to a device.
local function session_state(ctx)
	local state = inventory(ctx.user);
	local a = account(ctx.user);
	local bound = a.devices[a.bindings[ctx.full] or ""];
	state.policy = POLICY;
	if bound then state.binding = { id = bound.id, status = bound.status, decrypt = bound.status == "trusted" }; end
	return state;
end

local function answer(reply, value)
	reply.root:tag("data"):text(json.encode(value)):up();
end

local function body_of(ctx)
	local data = ctx.query:get_child("data", NS);
	if not data then return {}; end
	return json.decode(data:get_text() or "") or nil;
end

-- A signed write names its device, the inventory revision it saw and a challenge nonce.
local function check_write(ctx, action)
	local a = ctx.query.attr;
	local nonce = keys.nonces[a.nonce or ""];
	keys.nonces[a.nonce or ""] = nil;
	if not nonce or nonce.user ~= ctx.user or nonce.device ~= a.device or nonce.action ~= action or nonce.expires < now() then
		return "not-authorized";
	end
	if (a.proof or "") == "" then return "not-authorized"; end
	if number(a.revision, -1) ~= account(ctx.user).revision then return "conflict"; end
end

local operations = {};
operations.challenge = function(ctx, reply)
	local a = ctx.query.attr;
	if (a.device or "") == "" or (a.action or "") == "" then return "bad-request"; end
	local nonce = b64url(random.bytes(32));
	local t = now();
	keys.nonces[nonce] = { user = ctx.user, device = a.device, action = a.action, expires = t + 60 };
	answer(reply, { nonce = nonce, expires = t + 60, server_time = t });
end
operations.register = function(ctx, reply)
	local err = check_write(ctx, "register");
	if err then return err; end
	local body = body_of(ctx);
	if type(body) ~= "table" then return "bad-request"; end
	local enc, sig = thumbprint(body.enc_public), thumbprint(body.sig_public);
	if not enc or not sig or type(body.label) ~= "string" or type(body.app) ~= "string" then return "bad-request"; end
	local a = account(ctx.user);
	local id = ctx.query.attr.device;
	if not a.devices[id] then a.order[#a.order + 1] = id; end
	local trusted = 0;
	for _, d in pairs(a.devices) do if d.status == "trusted" then trusted = trusted + 1; end end
	a.devices[id] = { id = id, label = body.label, app = body.app, build = tonumber(body.build) or 0,
		status = trusted == 0 and "trusted" or "pending", created = now(), last_seen = now(),
		enc_public = body.enc_public, sig_public = body.sig_public, enc_fingerprint = enc, sig_fingerprint = sig };
	a.revision = a.revision + 1;
	answer(reply, session_state(ctx));
end
-- A trusted, bound device approves another of the account's devices: the target turns trusted and
-- the grants it seals to the target (the account keys of an epoch) are kept for the target to fetch.
operations.approve = function(ctx, reply)
	local err = check_write(ctx, "approve");
	if err then return err; end
	local body = body_of(ctx) or {};
	local a = account(ctx.user);
	local caller = a.devices[ctx.query.attr.device];
	local target = a.devices[tostring(body.target or "")];
	if not caller or caller.status ~= "trusted" or a.bindings[ctx.full] ~= caller.id or not target or target.status == "revoked" then
		return "forbidden";
	end
	if type(body.grants) ~= "table" or #body.grants == 0 then return "bad-request"; end
	for _, grant in ipairs(body.grants) do
		if type(grant) ~= "table" or number(grant.epoch, -1) ~= a.epoch or type(grant.sealed) ~= "string" then return "bad-request"; end
	end
	for _, grant in ipairs(body.grants) do a.grants[target.id .. "/" .. a.epoch] = grant.sealed; end
	target.status = "trusted";
	a.revision = a.revision + 1;
	answer(reply, session_state(ctx));
end
-- The first trusted device publishes the account's epoch 1: its public keys and certificate, the
-- recovery keys and envelope, and its own grant of the account keys.
operations.bootstrap = function(ctx, reply)
	local err = check_write(ctx, "bootstrap");
	if err then return err; end
	local body = body_of(ctx);
	local a = account(ctx.user);
	local device = a.devices[ctx.query.attr.device];
	if not device or device.status ~= "trusted" then return "forbidden"; end
	if a.epoch ~= 0 then return "conflict"; end
	if type(body) ~= "table" or not thumbprint(body.enc_public) or not thumbprint(body.sig_public) or type(body.certificate) ~= "string" then
		return "bad-request";
	end
	a.root = { epoch = 1, enc_public = body.enc_public, sig_public = body.sig_public, certificate = body.certificate,
		recovery_public = body.recovery_public, recovery_sig_public = body.recovery_sig_public,
		recovery_envelope = body.recovery_envelope, recovery_blob = body.recovery_blob };
	a.grants[device.id .. "/1"] = body.grant;
	a.epochs[1] = a.root;
	a.epoch = 1;
	a.revision = a.revision + 1;
	answer(reply, session_state(ctx));
end
-- The account's trusted devices with their public keys, which a rotation seals the next epoch's keys to.
operations["rotation-devices"] = function(ctx, reply)
	local a = account(ctx.user);
	local devices = {};
	for _, id in ipairs(a.order) do
		local d = a.devices[id];
		if d.status == "trusted" then
			local value = device_summary(d);
			value.enc_public, value.sig_public = d.enc_public, d.sig_public;
			devices[#devices + 1] = value;
		end
	end
	answer(reply, { devices = devices });
end
-- A trusted, bound device publishes the account's next epoch: its public keys and certificate, the
-- recovery blob, and the account keys sealed to each trusted device.
operations.rotate = function(ctx, reply)
	local err = check_write(ctx, "rotate");
	if err then return err; end
	local body = body_of(ctx);
	local a = account(ctx.user);
	local caller = a.devices[ctx.query.attr.device];
	if not caller or caller.status ~= "trusted" or a.bindings[ctx.full] ~= caller.id or a.epoch == 0 then return "forbidden"; end
	if type(body) ~= "table" or not thumbprint(body.enc_public) or not thumbprint(body.sig_public)
		or type(body.certificate) ~= "string" or type(body.grants) ~= "table" then
		return "bad-request";
	end
	for _, grant in ipairs(body.grants) do
		local d = type(grant) == "table" and a.devices[tostring(grant.device or "")];
		if not d or d.status ~= "trusted" or type(grant.sealed) ~= "string" then return "bad-request"; end
	end
	local epoch = a.epoch + 1;
	a.root = { epoch = epoch, enc_public = body.enc_public, sig_public = body.sig_public, certificate = body.certificate,
		recovery_blob = body.recovery_blob };
	a.epochs[epoch] = a.root;
	for _, grant in ipairs(body.grants) do a.grants[grant.device .. "/" .. epoch] = grant.sealed; end
	a.epoch = epoch;
	a.revision = a.revision + 1;
	answer(reply, session_state(ctx));
end
-- Binds the asking session to a trusted device of the account.
operations.bind = function(ctx, reply)
	local err = check_write(ctx, "bind");
	if err then return err; end
	local a = account(ctx.user);
	local device = a.devices[ctx.query.attr.device];
	if not device or device.status ~= "trusted" then return "forbidden"; end
	a.bindings[ctx.full] = device.id;
	device.last_seen = now();
	answer(reply, session_state(ctx));
end
operations.state = function(ctx, reply) answer(reply, session_state(ctx)); end
operations["session-state"] = operations.state;
operations.policy = function(ctx, reply)
	answer(reply, { global = POLICY, effective = POLICY, server_time = now() });
end
-- One device of the account with its public keys (the approval and the verification code check them).
operations.device = function(ctx, reply)
	local a = account(ctx.user);
	local d = a.devices[ctx.query.attr.device or ""];
	if not d then return "item-not-found"; end
	local value = device_summary(d);
	value.enc_public, value.sig_public = d.enc_public, d.sig_public;
	answer(reply, value);
end
-- The published epoch keys of an account (ready once its first device bootstrapped them).
local function epoch_keys(user)
	local a = keys.accounts[user];
	local root = a and a.root;
	return { account = user, ready = root ~= nil, requires_rotation = false, revision = a and a.revision or 0,
		epoch = a and a.epoch or 0, enc_public = root and root.enc_public, sig_public = root and root.sig_public,
		certificate = root and root.certificate, policy = POLICY };
end
operations.directory = function(ctx, reply)
	local user = bare(ctx.query.attr.account or ctx.query.attr.peer or ctx.user);
	local a = keys.accounts[user];
	local devices = {};
	for _, id in ipairs(a and a.order or {}) do
		local d = a.devices[id];
		if d.status == "trusted" then
			devices[#devices + 1] = { id = d.id, label = d.label, enc_public = d.enc_public, sig_public = d.sig_public,
				enc_fingerprint = d.enc_fingerprint, sig_fingerprint = d.sig_fingerprint };
		end
	end
	local value = epoch_keys(user);
	value.devices = devices;
	answer(reply, value);
end

-- A page of an account's published epochs after `after`, up to `until`: at most eight, in order.
local function epoch_page(user, after, last)
	local a = keys.accounts[user];
	-- An array, so that an empty page is still a JSON list.
	local epochs = array();
	local reached = after;
	while a and #epochs < 8 and reached < last and a.epochs[reached + 1] do
		local e = a.epochs[reached + 1];
		epochs[#epochs + 1] = { epoch = reached + 1, enc_public = e.enc_public, sig_public = e.sig_public, certificate = e.certificate };
		reached = reached + 1;
	end
	return { account = user, epochs = epochs, next = reached, more = #epochs == 8 and reached < last };
end
operations["epoch-chain"] = function(ctx, reply)
	local after, last = number(ctx.query.attr.after, -1), number(ctx.query.attr["until"], -1);
	if after < 0 or last < after then return "bad-request"; end
	answer(reply, epoch_page(ctx.user, after, last));
end
operations["public-epochs"] = function(ctx, reply)
	local after, last = number(ctx.query.attr.after, -1), number(ctx.query.attr["until"], -1);
	if after < 0 or last < after or (ctx.query.attr.account or "") == "" then return "bad-request"; end
	answer(reply, epoch_page(bare(ctx.query.attr.account), after, last));
end

-- The asking session's device's grant of an epoch's account keys, with that epoch's public keys.
operations["device-grant"] = function(ctx, reply)
	local a = account(ctx.user);
	local device = a.devices[a.bindings[ctx.full] or ""];
	local epoch = number(ctx.query.attr.epoch, -1);
	if not device or device.status ~= "trusted" then return "forbidden"; end
	local sealed = a.grants[device.id .. "/" .. epoch];
	if not sealed or epoch ~= a.epoch then return "item-not-found"; end
	local value = epoch_keys(ctx.user);
	value.grant = sealed;
	answer(reply, value);
end

-- Protection of a direct conversation, one record for both sides: once both accounts have
-- published keys (or a side turned it on), the conversation is negotiated into protection and
-- locked there for both: sends stay encrypted, it is not turned off again.
keys.conversations = keys.conversations or {};
local function conversation(user, peer)
	local pair = user < peer and (user .. "|" .. peer) or (peer .. "|" .. user);
	local c = keys.conversations[pair];
	if not c then c = { enabled = false, version = 0 }; keys.conversations[pair] = c; end
	return c;
end
local function conversation_view(user, peer)
	local c = conversation(user, peer);
	local ready = epoch_keys(user).ready and epoch_keys(peer).ready;
	local locked = c.enabled or ready;
	return { peer = peer, enabled = locked, locked = locked, version = c.version, ready = ready };
end
operations.conversation = function(ctx, reply)
	if ctx.type ~= "set" then
		local peer = bare(ctx.query.attr.peer or "");
		if peer == "" then return "bad-request"; end
		return answer(reply, conversation_view(ctx.user, peer));
	end
	local err = check_write(ctx, "conversation");
	if err then return err; end
	local body = body_of(ctx);
	if type(body) ~= "table" or type(body.peer) ~= "string" or type(body.enabled) ~= "boolean" then return "bad-request"; end
	local peer = bare(body.peer);
	local c = conversation(ctx.user, peer);
	if number(body.version, -1) ~= c.version then return "conflict"; end
	if conversation_view(ctx.user, peer).locked and not body.enabled then return "not-allowed"; end
	c.enabled, c.version = body.enabled, c.version + 1;
	answer(reply, conversation_view(ctx.user, peer));
end
operations["conversation-negotiation"] = operations.conversation;
-- What a send to a peer rests on: this session's binding and device, both accounts' published
-- keys and the conversation's protection.
operations["send-state"] = function(ctx, reply)
	local peer = bare(ctx.query.attr.peer or "");
	if peer == "" then return "bad-request"; end
	local session = session_state(ctx);
	local a = account(ctx.user);
	local d = session.binding and a.devices[session.binding.id];
	answer(reply, { session = session, own = epoch_keys(ctx.user), peer = epoch_keys(peer),
		actor = d and { id = d.id, status = d.status, decrypt = d.status == "trusted", build = d.build,
			enc_public = d.enc_public, sig_public = d.sig_public } or nil,
		conversation = conversation_view(ctx.user, peer), negotiation = conversation_view(ctx.user, peer) });
end

-- The sealed direct messages relayed here, by sender: "peer|stanza id" to the SHA-256 (base64url)
-- of the envelope text. `stored-messages` returns the asked packets (peer, id, digest) among them.
keys.relayed = keys.relayed or {};
module:hook("message/bare", function(event)
	local stanza = event.stanza;
	local sealed = stanza:get_child("encrypted", "selvitia:encrypted:1");
	if stanza.attr.type ~= "chat" or not sealed or not stanza.attr.id or event.origin.type ~= "c2s" then return; end
	local from = bare(stanza.attr.from);
	keys.relayed[from] = keys.relayed[from] or {};
	keys.relayed[from][bare(stanza.attr.to) .. "|" .. stanza.attr.id] = b64url(hashes.sha256(sealed:get_text() or ""));
end, 1);
operations["stored-messages"] = function(ctx, reply)
	local body = body_of(ctx);
	if type(body) ~= "table" or type(body.packets) ~= "table" then return "bad-request"; end
	local relayed, stored = keys.relayed[ctx.user] or {}, array();
	for _, p in ipairs(body.packets) do
		if type(p) == "table" and type(p.digest) == "string" and relayed[tostring(p.peer) .. "|" .. tostring(p.id)] == p.digest then
			stored[#stored + 1] = { peer = p.peer, id = p.id, digest = p.digest };
		end
	end
	answer(reply, { stored = stored });
end

serve(NS, function(ctx, reply)
	local f = operations[ctx.query.attr.operation or ""];
	if not f then return "feature-not-implemented"; end
	return f(ctx, reply);
end, false);
