-- Stand-in for the app's server: voice calls and audio stages (selvitia:audio:1), stage managers
-- (selvitia:audio:stage-tools:1) and who may call an account (selvitia:call-privacy:1). Part of
-- mod_selvitia. Session descriptors carry a signed token for a media room on
-- `selvitia_livekit_url` (default wss://livekit.<host>), which the app's LiveKit stand-in
-- (stubs/io/livekit) receives; it has no media engine.

local NS = "selvitia:audio:1";
local base64 = require "util.encodings".base64;
local random = require "util.random";
local LIVEKIT_URL = module:get_option_string("selvitia_livekit_url", "wss://livekit." .. host);
local SECRET = random.bytes(32);
local calls = table_for("calls");
calls.by_id = calls.by_id or {};
calls.history = calls.history or {};
local stages = table_for("stages");

local function b64url(bytes) return (base64.encode(bytes):gsub("+", "-"):gsub("/", "_"):gsub("=", "")); end
local function ref43(text) return b64url(hashes.sha256(text)); end
local function token(claims)
	local header = b64url(json_encode { alg = "HS256", typ = "JWT" });
	local payload = b64url(json_encode(claims));
	local signature = b64url(hashes.hmac_sha256(SECRET, header .. "." .. payload));
	return header .. "." .. payload .. "." .. signature;
end
function json_encode(t) return require "util.json".encode(t); end

local function access_attrs(ctx, feature)
	local t = now();
	return { version = 1, feature = feature, host = host, account = ctx.user, revision = 1, ["valid-until"] = t + 240,
		["server-time"] = t, visible = true, ["can-use"] = true, ["catalog-visible"] = false, ["can-purchase"] = false };
end

local function rtc_attrs(ctx, feature, room, role, e2ee, identity)
	local t = now();
	return { version = 1, host = host, account = ctx.user, feature = feature, ["registry-revision"] = 1, ["node-id"] = "local-1",
		["wss-url"] = LIVEKIT_URL, room = room, role = role,
		token = token { iss = host, sub = identity, room = room, iat = t, exp = t + 240, video = { room = room, roomJoin = true } },
		["issued-at"] = t, ["expires-at"] = t + 240, ["server-time"] = t, ["e2ee-key"] = e2ee };
end

---------------------------------------------------------------------------------------------------
-- Voice calls.
local call_privacy = table_for("call_privacy");
local function may_call(caller, callee)
	local p = call_privacy[callee];
	if not p or p.mode == "everyone" then return true; end
	if p.mode == "nobody" then return false; end
	if p.mode == "selected" then return p.peers[caller] == true; end
	local roster = require "core.rostermanager".load_roster(local_part(callee), host);
	return roster and roster[caller] ~= nil and roster[caller].subscription == "both";
end
local function call_row(call, user)
	local wire_status = call.status == "cancelled" and "missed" or call.status;
	return { version = 1, id = call.id, revision = call.revision, status = wire_status,
		direction = user == call.caller and "outgoing" or "incoming", peer = user == call.caller and call.callee or call.caller,
		["created-at"] = call.created, ["accepted-at"] = call.accepted, ["ended-at"] = call.ended };
end
local function push_call(call)
	for _, user in ipairs { call.caller, call.callee } do
		local row = attrs(call_row(call, user));
		row.xmlns = NS;
		push(user, st.stanza("call", row));
	end
end
local function finish(call, status, by)
	call.status, call.ended, call.ended_by = status, now(), by;
	call.revision = call.revision + 1;
	for _, user in ipairs { call.caller, call.callee } do
		local list = calls.history[user] or {};
		calls.history[user] = list;
		list[#list + 1] = call;
	end
end
local function current_call(user)
	for _, call in pairs(calls.by_id) do
		if (call.caller == user or call.callee == user) and (call.status == "pending" or call.status == "accepted") then return call; end
	end
end
local function call_action(ctx, reply)
	local a = ctx.child.attr;
	local name = a.name;
	if name == "start" then
		local target = bare(a.target or "");
		if not user_exists(target) or target == ctx.user then return "item-not-found"; end
		if not may_call(ctx.user, target) then return "forbidden"; end
		for _, call in pairs(calls.by_id) do
			if call.request == ctx.user .. "|" .. a["request-id"] then reply:add("call", call_row(call, ctx.user)); return; end
		end
		if current_call(ctx.user) or current_call(target) then return "conflict"; end
		local id = "call_" .. b64url(random.bytes(18));
		local call = { id = id, caller = ctx.user, callee = target, status = "pending", created = now(), accepted = 0, ended = 0,
			revision = 1, e2ee = b64url(random.bytes(32)), request = ctx.user .. "|" .. a["request-id"] };
		calls.by_id[id] = call;
		push_call(call);
		reply:add("call", call_row(call, ctx.user));
		return;
	end
	local call = calls.by_id[a["call-id"] or ""];
	if not call or (call.caller ~= ctx.user and call.callee ~= ctx.user) then return "item-not-found"; end
	if number(a["expected-revision"], -1) ~= call.revision then
		reply:add("call", call_row(call, ctx.user));
		return;
	end
	if name == "accept" then
		if ctx.user ~= call.callee or call.status ~= "pending" then return "not-allowed"; end
		call.status, call.accepted, call.revision = "accepted", now(), call.revision + 1;
	elseif name == "decline" then
		if ctx.user ~= call.callee or call.status ~= "pending" then return "not-allowed"; end
		finish(call, "declined", ctx.user);
	elseif name == "end" then
		if call.status == "pending" then finish(call, ctx.user == call.caller and "cancelled" or "declined", ctx.user);
		elseif call.status == "accepted" then finish(call, "ended", ctx.user);
		else return "not-allowed"; end
	else
		return "bad-request";
	end
	push_call(call);
	reply:add("call", call_row(call, ctx.user));
end
local function call_history(ctx, reply)
	local q = ctx.query.attr;
	local after_time, after_id = number(q["after-time"], 0), q["after-id"] or "";
	local rows = {};
	for _, call in ipairs(calls.history[ctx.user] or {}) do
		if call.ended > after_time or (call.ended == after_time and call.id > after_id) then rows[#rows + 1] = call; end
	end
	table.sort(rows, function(x, y) return x.ended < y.ended or x.ended == y.ended and x.id < y.id; end);
	local history = reply:add("call-history", {});
	for i, call in ipairs(rows) do
		if i > 50 then break; end
		history:tag("event", attrs { id = call.id, caller = call.caller, callee = call.callee, status = call.status,
			["created-at"] = call.created, ["accepted-at"] = call.accepted, ["ended-at"] = call.ended, ["ended-by"] = call.ended_by }):up();
	end
end

---------------------------------------------------------------------------------------------------
-- Audio stages: one per room, up to 20 seats; room owners and admins manage it.
local function stage_of(room)
	local s = stages[room];
	if not s then
		s = { birth = now(), revision = 0, live = false, epoch = 0, started = 0, seats = {}, requests = {}, managers = {}, title = "" };
		stages[room] = s;
	end
	return s;
end
local function stage_manager(room, user)
	local affiliation = room_affiliation(room, user);
	local s = stage_of(room);
	local managed = s.managers[ref43(room .. "/" .. user)];
	return affiliation == "owner" or affiliation == "admin" or has_role(user, "muc") or (managed ~= nil and managed.expires > now());
end
local CAPACITY = 8;
local function occupant_by_ref(room, ref)
	for _, occupant in ipairs(room_occupants(room)) do
		if ref43(room .. "/" .. occupant.jid) == ref then return occupant; end
	end
end
local function stage_reply(ctx, room, reply)
	local s = stage_of(room);
	local own_seat, own_status = 0, "none";
	local stage = reply:add("stage", { version = 1, capacity = CAPACITY, room = room, ["room-birth"] = s.birth, revision = s.revision,
		title = s.title, live = s.live, ["can-manage"] = stage_manager(room, ctx.user), epoch = s.epoch, ["started-at"] = s.started,
		["expires-at"] = s.live and s.started + 86400 or 0, ["can-assign-managers"] = room_affiliation(room, ctx.user) == "owner",
		["microphone-restricted"] = account_restricted(ctx.user, "stage-microphone") });
	for index = 1, CAPACITY do
		local seat = s.seats[index];
		if seat then
			if seat.user == ctx.user then own_seat, own_status = index, seat.status; end
			stage:tag("seat", attrs { index = index, ["occupant-ref"] = ref43(room .. "/" .. seat.user), status = seat.status,
				["requested-at"] = seat.requested, ["approved-at"] = seat.approved, nickname = seat.nickname,
				["rtc-identities"] = seat.status == "speaker" and ("stp_" .. ref43(room .. "/" .. seat.user)) or nil }):up();
		end
	end
	stage.attr["own-seat"] = tostring(own_seat);
	stage.attr["own-status"] = own_status;
end
local function nickname_in(room, user)
	for _, occupant in ipairs(room_occupants(room)) do if occupant.jid == user then return occupant.nick; end end
	return local_part(user);
end
local function stage_action(ctx, reply)
	local q, a = ctx.query.attr, ctx.child.attr;
	local room = room_jid(q.room or "");
	if not muc_room(room) then return "item-not-found"; end
	local s = stage_of(room);
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	if s.requests[key] then
		reply:add("action-result", { status = "replay", revision = s.revision, reference = s.requests[key] });
		return;
	end
	if number(a["expected-revision"], -1) ~= s.revision then return "conflict"; end
	if number(a["room-birth"], 0) > 0 and number(a["room-birth"], 0) ~= s.birth then return "conflict"; end
	local name, seat = a.name, number(a.seat, 0);
	local manager = stage_manager(room, ctx.user);
	if name == "start" then
		if not manager then return "forbidden"; end
		if s.live then return "not-allowed"; end
		s.live, s.epoch, s.started, s.seats = true, s.epoch + 1, now(), {};
	elseif name == "stop" then
		if not manager then return "forbidden"; end
		s.live, s.seats = false, {};
	elseif name == "request" then
		if not s.live or seat < 1 or seat > CAPACITY or s.seats[seat] then return "not-allowed"; end
		-- An admin's "stage-microphone" restriction (selvitia:admin:1) keeps the account off the seats.
		if account_restricted(ctx.user, "stage-microphone") then return "forbidden"; end
		for i, taken in pairs(s.seats) do if taken.user == ctx.user then s.seats[i] = nil; end end
		s.seats[seat] = { user = ctx.user, status = manager and "speaker" or "requested", requested = now(),
			approved = manager and now() or 0, nickname = nickname_in(room, ctx.user) };
	elseif name == "approve" or name == "invite" then
		if not manager then return "forbidden"; end
		if not s.live or seat < 1 or seat > CAPACITY then return "not-allowed"; end
		local occupant = occupant_by_ref(room, a["occupant-ref"] or "");
		if name == "approve" then
			local current = s.seats[seat];
			if not current or current.status ~= "requested" or ref43(room .. "/" .. current.user) ~= a["occupant-ref"] then return "item-not-found"; end
			current.status, current.approved = "speaker", now();
		else
			if not occupant or s.seats[seat] then return "item-not-found"; end
			s.seats[seat] = { user = occupant.jid, status = "speaker", requested = now(), approved = now(), nickname = occupant.nick };
		end
	elseif name == "leave" then
		if not s.seats[seat] or s.seats[seat].user ~= ctx.user then return "item-not-found"; end
		s.seats[seat] = nil;
	elseif name == "clear" then
		if not manager then return "forbidden"; end
		if not s.seats[seat] then return "item-not-found"; end
		s.seats[seat] = nil;
	else
		return "bad-request";
	end
	s.revision = s.revision + 1;
	s.requests[key] = tostring(s.revision);
	reply:add("action-result", { status = "updated", revision = s.revision, reference = "" });
end

serve(NS, function(ctx, reply)
	local q = ctx.query.attr;
	local feature = q.feature;
	if feature ~= "audio-stage" and feature ~= "voice-call" then return "bad-request"; end
	if ctx.child and ctx.child.name == "call-action" then
		if feature ~= "voice-call" then return "bad-request"; end
		return call_action(ctx, reply);
	end
	if ctx.child and ctx.child.name == "stage-action" then
		if feature ~= "audio-stage" then return "bad-request"; end
		return stage_action(ctx, reply);
	end
	local view = q.view or "";
	if feature == "voice-call" then
		if view == "" then reply:add("access", access_attrs(ctx, feature)); return; end
		if view == "state" then
			local call = current_call(ctx.user);
			if call then reply:add("call", call_row(call, ctx.user)); end
			return;
		end
		if view == "rtc" then
			local call = calls.by_id[q["call-id"] or ""];
			if not call or call.status ~= "accepted" or (call.caller ~= ctx.user and call.callee ~= ctx.user) then return "item-not-found"; end
			-- The media room is named as the app derives it (CallMediaScope): SHA-256 of host, "call" and the call id.
			local room = "st_call_" .. ref43(host .. "\0call\0" .. call.id);
			reply:add("rtc-session", rtc_attrs(ctx, feature, room, ctx.user == call.caller and "caller" or "callee", call.e2ee, ctx.user));
			return;
		end
		if view == "history" then return call_history(ctx, reply); end
		return "bad-request";
	end
	local room = room_jid(q.room or "");
	if room == "" or not muc_room(room) then return "item-not-found"; end
	if view == "" then
		local a = access_attrs(ctx, feature);
		a.room = q.room;
		a["can-manage"] = stage_manager(room, ctx.user);
		reply:add("access", a);
	elseif view == "state" then
		stage_reply(ctx, room, reply);
	elseif view == "rtc" then
		local s = stage_of(room);
		if not s.live then return "not-allowed"; end
		local role = "listener";
		for _, seat in pairs(s.seats) do if seat.user == ctx.user and seat.status == "speaker" then role = "speaker"; end end
		reply:add("rtc-session", rtc_attrs(ctx, feature, "st_stage_" .. ref43(host .. "\0stage\0" .. room .. "\0" .. s.birth .. "\0" .. s.epoch), role, nil,
			"stp_" .. ref43(room .. "/" .. ctx.user)));
	elseif view == "candidates" then
		if not stage_manager(room, ctx.user) then return "forbidden"; end
		local s = stage_of(room);
		local seated = {};
		for _, seat in pairs(s.seats) do seated[seat.user] = true; end
		local list = reply:add("candidates", { ["room-birth"] = s.birth });
		for _, occupant in ipairs(room_occupants(room)) do
			if not seated[occupant.jid] then
				list:tag("candidate", { ["occupant-ref"] = ref43(room .. "/" .. occupant.jid), nickname = occupant.nick }):up();
			end
		end
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- Stage managers the room owner appoints for a time.
serve("selvitia:audio:stage-tools:1", function(ctx, reply)
	local a = ctx.query.attr;
	local room = room_jid(a.room or "");
	if not muc_room(room) then return "item-not-found"; end
	local s = stage_of(room);
	if a.target and a.target ~= "" then
		if room_affiliation(room, ctx.user) ~= "owner" then return "forbidden"; end
		if number(a.birth, -1) ~= s.birth or number(a.revision, -1) ~= s.revision then return "conflict"; end
		local expires = number(a.expires, 0);
		if expires > now() then
			local occupant = occupant_by_ref(room, a.target);
			s.managers[a.target] = { expires = expires, nickname = occupant and occupant.nick or "" };
		else
			s.managers[a.target] = nil;
		end
		s.revision = s.revision + 1;
	end
	reply:set { room = a.room, birth = s.birth, revision = s.revision, live = s.live };
	if a.view ~= "peek" then
		for ref, m in pairs(s.managers) do
			if m.expires > now() then reply:add("manager", { ref = ref, expires = m.expires, nickname = m.nickname }); end
		end
	end
end);

---------------------------------------------------------------------------------------------------
-- Who may call an account.
serve("selvitia:call-privacy:1", function(ctx, reply)
	local p = call_privacy[ctx.user] or { mode = "everyone", revision = 0, peers = {} };
	if ctx.type == "set" then
		local a = ctx.child and ctx.child.attr or {};
		if number(a["expected-revision"], -1) ~= p.revision then return "conflict"; end
		local modes = { everyone = true, contacts = true, selected = true, nobody = true };
		if not modes[a.mode or ""] then return "bad-request"; end
		local peers, order = {}, {};
		for _, peer in ipairs(ctx.child.tags) do
			if peer.name == "peer" and peer.attr.jid and not peers[peer.attr.jid] then
				peers[bare(peer.attr.jid)] = true; order[#order + 1] = bare(peer.attr.jid);
			end
		end
		p = { mode = a.mode, revision = p.revision + 1, peers = peers, order = order };
		call_privacy[ctx.user] = p;
	end
	local settings = reply:add("settings", { mode = p.mode, revision = p.revision });
	for _, peer in ipairs(p.order or {}) do settings:tag("peer", { jid = peer }):up(); end
end);
