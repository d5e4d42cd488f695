-- Stand-in for the app's server: messaging features. selvitia:live-updates:1 (watchers and the
-- `changed` pushes other areas send), message-reactions:1, view-once:1, conversation-purge:1,
-- privacy:1 (with its checks on contact requests), feature-policy:1 and room-ignore:1.
-- Part of mod_selvitia.

-- Live updates: a watch lasts 150 s; the app renews it every 120 s while a screen subscribes.
local watchers = table_for("live_watchers");
serve("selvitia:live-updates:1", function(ctx, reply)
	local a = ctx.args;
	local topic, room = a.topic or "", a.room or "";
	if topic == "" then return "bad-request"; end
	watchers[topic] = watchers[topic] or {};
	local by_room = watchers[topic][room] or {};
	watchers[topic][room] = by_room;
	if ctx.action == "watch" then by_room[ctx.user] = now() + 150;
	elseif ctx.action == "unwatch" then by_room[ctx.user] = nil;
	else return "bad-request"; end
	reply:set { topic = topic, room = room };
end);

---------------------------------------------------------------------------------------------------
-- Reactions: one emoji per account and message. A direct message is keyed by the two accounts,
-- its author and id, so both sides see the same state; a room message by room and id.
local reactions = table_for("reactions");
local function reaction_key(user, peer, kind, id, outgoing)
	if kind == "room" then return "room|" .. room_jid(peer) .. "|" .. id; end
	peer = bare(peer);
	local a, b = user, peer;
	if b < a then a, b = b, a; end
	return "direct|" .. a .. "|" .. b .. "|" .. (outgoing and user or peer) .. "|" .. id;
end
local function message_state(user, key)
	return reactions[key] or { revision = 0, by = {}, order = {} };
end
local function add_message(reply, user, key, id, outgoing)
	local m = message_state(user, key);
	local counts, order = {}, {};
	for _, actor in ipairs(m.order) do
		local emoji = m.by[actor] and m.by[actor].emoji;
		if emoji then
			if not counts[emoji] then counts[emoji] = 0; order[#order + 1] = emoji; end
			counts[emoji] = counts[emoji] + 1;
		end
	end
	local mine = m.by[user] and m.by[user].emoji or nil;
	local element = reply:add("message", { id = id, outgoing = outgoing, available = true, revision = m.revision,
		version = m.revision, mine = mine });
	for _, emoji in ipairs(order) do element:tag("reaction", { emoji = emoji, count = tostring(counts[emoji]) }):up(); end
end
serve("selvitia:message-reactions:1", function(ctx, reply)
	local a = ctx.args;
	local kind = a.kind or "direct";
	if (a.peer or "") == "" then return "bad-request"; end
	if ctx.action == "read" then
		for _, m in ipairs(ctx.child.tags) do
			local outgoing = m.attr.outgoing == "true";
			add_message(reply, ctx.user, reaction_key(ctx.user, a.peer, kind, m.attr.id or "", outgoing), m.attr.id or "", outgoing);
		end
	elseif ctx.action == "set" then
		local id, outgoing, emoji = a.id or "", a.outgoing == "true", a.emoji or "";
		if id == "" or #emoji > 96 then return "bad-request"; end
		local key = reaction_key(ctx.user, a.peer, kind, id, outgoing);
		local m = message_state(ctx.user, key);
		reactions[key] = m;
		if not (m.last_request and m.last_request[ctx.user] == a.request) then
			if emoji == "" then
				m.by[ctx.user] = nil;
			else
				if not m.by[ctx.user] then m.order[#m.order + 1] = ctx.user; end
				m.by[ctx.user] = { emoji = emoji, at = now() };
			end
			m.revision = m.revision + 1;
			m.last_request = m.last_request or {};
			m.last_request[ctx.user] = a.request;
			local peer = kind == "room" and room_jid(a.peer) or bare(a.peer);
			notify_live("reactions", peer);
			if kind ~= "room" then notify_live("reactions", ctx.user); end
		end
		add_message(reply, ctx.user, key, id, outgoing);
	elseif ctx.action == "details" then
		local key = reaction_key(ctx.user, a.peer, "room", a.id or "", a.outgoing == "true");
		local m = message_state(ctx.user, key);
		local nicks = {};
		for _, occupant in ipairs(room_occupants(a.peer)) do nicks[occupant.jid] = occupant.nick; end
		for _, actor in ipairs(m.order) do
			local r = m.by[actor];
			if r then
				reply:add("participant", { actor = sha256_upper(room_jid(a.peer) .. "/" .. actor):sub(1, 64), emoji = r.emoji,
					nickname = nicks[actor] or local_part(actor), at = r.at, mine = actor == ctx.user });
			end
		end
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- View-once: an asset is reserved for a recipient, committed with its upload URL and opened
-- once by that recipient (or an occupant of the room it was sent to).
local view_once = table_for("view_once");
local VIEW_ONCE_HOST = module:get_option_string("selvitia_view_once_host", "host-one.example");
local function base64url(bytes)
	return (require "util.encodings".base64.encode(bytes):gsub("+", "-"):gsub("/", "_"):gsub("=", ""));
end
serve("selvitia:view-once:1", dispatch {
	reserve = function(ctx, reply)
		local to = ctx.args.to or "";
		if to == "" then return "bad-request"; end
		local id = new_id():lower();
		local grant = base64url(require "util.random".bytes(32));
		view_once[id] = { owner = ctx.user, to = bare(to), grant = grant };
		reply:add("reserved", { id = id, host = VIEW_ONCE_HOST, grant = grant });
	end,
	commit = function(ctx, reply)
		local asset = view_once[ctx.args.id or ""];
		if not asset or asset.owner ~= ctx.user then return "item-not-found"; end
		if (ctx.args.url or "") == "" then return "bad-request"; end
		asset.url = ctx.args.url;
		reply:add("committed", { id = ctx.args.id });
	end,
	open = function(ctx, reply)
		local asset = view_once[ctx.args.id or ""];
		if not asset or not asset.url or ctx.args.host ~= VIEW_ONCE_HOST then return "item-not-found"; end
		local allowed = asset.to == ctx.user;
		if not allowed and asset.to:find("@" .. muc_host, 1, true) then
			for _, occupant in ipairs(room_occupants(asset.to)) do
				if occupant.jid == ctx.user then allowed = true; end
			end
		end
		if not allowed or ctx.user == asset.owner then return "forbidden"; end
		asset.opened = asset.opened or {};
		if asset.opened[ctx.user] then return "item-not-found"; end
		asset.opened[ctx.user] = true;
		reply:add("granted", { id = ctx.args.id, grant = asset.grant, url = asset.url });
	end,
});

---------------------------------------------------------------------------------------------------
-- Conversation purge marks: the cutoff (ms) before which a conversation is cleared on every device.
local purge = table_for("purge");
serve("selvitia:conversation-purge:1", dispatch {
	state = function(ctx, reply)
		for _, mark in pairs(purge[ctx.user] or {}) do reply:add("item", mark); end
	end,
	purge = function(ctx, reply)
		local peer, kind = ctx.args.peer or "", ctx.args.kind or "";
		if peer == "" or (kind ~= "direct" and kind ~= "room_private") then return "bad-request"; end
		local marks = purge[ctx.user] or {};
		purge[ctx.user] = marks;
		local mark = { peer = peer, kind = kind, cutoff = now_ms() };
		marks[kind .. "|" .. peer] = mark;
		reply:add("purged", mark);
		push(ctx.user, st.stanza("purge", attrs { xmlns = "selvitia:conversation-purge:1", peer = peer, kind = kind, cutoff = mark.cutoff }), "normal");
	end,
});

---------------------------------------------------------------------------------------------------
-- Account privacy: whether others may add the account, whether room members may write to it
-- privately, and whether its chats are capture-protected.
local privacy = table_for("privacy");
function privacy_settings(user)
	return privacy[user] or { additions_locked = false, room_private_locked = false, capture_protected = false, revision = 0 };
end
local function in_roster(owner, contact)
	local node = local_part(owner);
	local roster = require "core.rostermanager".load_roster(node, host);
	return roster and roster[contact] ~= nil;
end
serve("selvitia:privacy:1", function(ctx, reply)
	local target = ctx.query.attr.target;
	if ctx.type == "set" then
		local a = ctx.child and ctx.child.attr or {};
		local current = privacy_settings(ctx.user);
		if number(a["expected-revision"], -1) ~= current.revision then return "conflict"; end
		for _, name in ipairs { "additions-locked", "room-private-locked" } do
			if a[name] ~= "true" and a[name] ~= "false" then return "bad-request"; end
		end
		privacy[ctx.user] = { additions_locked = flag(a["additions-locked"]), room_private_locked = flag(a["room-private-locked"]),
			capture_protected = a["capture-protected"] and flag(a["capture-protected"]) or current.capture_protected,
			revision = current.revision + 1 };
		push(ctx.user, st.stanza("policy-changed", { xmlns = "selvitia:privacy:1" }), "normal");
		target = nil;
	end
	local subject = ctx.user;
	if target and target ~= "" then
		local room, nick = target:match("^([^/]+)/(.+)$");
		subject = nil;
		if room then
			for _, occupant in ipairs(room_occupants(room)) do if occupant.nick == nick then subject = occupant.jid; end end
		else
			subject = bare(target);
		end
		if not subject then return "item-not-found"; end
	end
	local s = privacy_settings(subject);
	local a = { ["additions-locked"] = s.additions_locked, ["room-private-locked"] = s.room_private_locked,
		revision = s.revision, ["capture-protected"] = s.capture_protected };
	if subject ~= ctx.user then
		a["can-add"] = not s.additions_locked or in_roster(subject, ctx.user);
	end
	reply:add("settings", a);
end);

-- A contact request to an account that locked additions is refused with <additions-locked/>.
module:hook("pre-presence/bare", function(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "subscribe" then return; end
	local to, from = bare(stanza.attr.to), bare(stanza.attr.from);
	local node, h = jid_lib.split(to);
	if h ~= host or not privacy_settings(to).additions_locked or in_roster(to, from) then return; end
	local err = st.error_reply(stanza, "cancel", "not-allowed");
	err:get_child("error"):tag("additions-locked", { xmlns = "selvitia:privacy:1" }):up();
	event.origin.send(err);
	return true;
end, 10);

---------------------------------------------------------------------------------------------------
-- Feature policy: whether view-once and capture protection are offered, platform-wide, with
-- per-account exceptions the owner sets.
local policy = table_for("feature_policy");
policy.features = policy.features or {
	["view-once"] = { visible = true, enabled = true, revision = 0 },
	capture = { visible = true, enabled = true, revision = 0 },
};
policy.accounts = policy.accounts or {};
serve("selvitia:feature-policy:1", function(ctx, reply)
	local q = ctx.query.attr;
	local admin_feature = q.admin == "true" and q.feature or nil;
	if admin_feature then
		if not is_owner(ctx.user) then return "forbidden"; end
		local f = policy.features[admin_feature];
		if not f then return "bad-request"; end
		if ctx.type == "set" and ctx.child then
			local a = ctx.child.attr;
			if number(a.revision, -1) ~= f.revision then return "conflict"; end
			if a.jid and a.jid ~= "" then
				local key = admin_feature .. "|" .. bare(a.jid);
				policy.accounts[key] = { jid = bare(a.jid), feature = admin_feature, visible = a.visible or "inherit", enabled = a.enabled or "inherit" };
			else
				if a.visible then f.visible = flag(a.visible); end
				if a.enabled then f.enabled = flag(a.enabled); end
			end
			f.revision = f.revision + 1;
		end
		reply:set { admin = true, feature = admin_feature, visible = f.visible, enabled = f.enabled, revision = f.revision };
		for _, row in pairs(policy.accounts) do
			if row.feature == admin_feature then reply:add("account", { jid = row.jid, visible = row.visible, enabled = row.enabled }); end
		end
	elseif ctx.type == "set" then
		return "forbidden";
	end
	for _, id in ipairs { "view-once", "capture" } do
		local f = policy.features[id];
		local row = policy.accounts[id .. "|" .. ctx.user];
		local visible, enabled = f.visible, f.enabled;
		if row and row.visible ~= "inherit" then visible = flag(row.visible); end
		if row and row.enabled ~= "inherit" then enabled = flag(row.enabled); end
		reply:add("feature", { id = id, visible = visible, enabled = enabled, revision = f.revision });
	end
end);

---------------------------------------------------------------------------------------------------
-- Room ignore lists. A member is named by a token, the upper-case SHA-256 of room/account, which
-- mod_selvitia_muc also stamps on the member's room messages.
local ignores = table_for("room_ignore");
function room_member_token(room, user) return sha256_upper(room .. "/" .. user); end
serve("selvitia:room-ignore:1", function(ctx, reply)
	local q = ctx.query.attr;
	local room = q.room or "";
	if room == "" or not room:find("@", 1, true) then return "bad-request"; end
	local key = ctx.user .. "|" .. room;
	local list = ignores[key] or { revision = 0, entries = {} };
	ignores[key] = list;
	if ctx.type == "set" then
		local a = ctx.child and ctx.child.attr or {};
		local token = a.token or "";
		if not token:match("^[0-9A-F]+$") or #token ~= 64 then return "bad-request"; end
		if number(a.revision, -1) ~= list.revision then
			if list.last_request ~= a.request then return "conflict"; end
		else
			local nickname = "";
			if a.member then nickname = a.member:match("/(.+)$") or ""; end
			for i = #list.entries, 1, -1 do if list.entries[i].token == token then table.remove(list.entries, i); end end
			if a.ignored == "true" then
				if #list.entries >= 200 then return "resource-constraint"; end
				list.entries[#list.entries + 1] = { token = token, nickname = nickname };
			end
			list.revision = list.revision + 1;
			list.last_request = a.request;
			push(ctx.user, st.stanza("changed", { xmlns = "selvitia:room-ignore:1", room = room }), "normal");
		end
	end
	reply:set { room = room, self = sha256_upper(ctx.user), revision = list.revision };
	local member = q.member or (ctx.child and ctx.child.attr.member);
	if member and member:sub(1, #room + 1) == room .. "/" then
		local nick = member:sub(#room + 2);
		for _, occupant in ipairs(room_occupants(room)) do
			if occupant.nick == nick then reply:add("member", { jid = member, token = room_member_token(room, occupant.jid) }); end
		end
	end
	for _, entry in ipairs(list.entries) do reply:add("ignored", { token = entry.token, nickname = entry.nickname, legacy = "" }); end
end);
