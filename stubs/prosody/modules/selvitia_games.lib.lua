-- Stand-in for the app's server: room games. selvitia:xo:1 and selvitia:chess:1 (one flow: room
-- subscriptions, invitations, moves checked against the board, a computer opponent, results,
-- leaders, the admin pages and the platform's rules), selvitia:game-progress:1 (experience from
-- those results and the card games'), selvitia:games:1 (the games pane switch), the card games
-- (rooms, matches, deals and moves),
-- selvitia:game-rewards:1, and selvitia:room-activity:1 (the drawing relay and the room's points).
-- Part of mod_selvitia.

local games = table_for("games");

-- Activity restrictions (room-activity's activity-restriction): a room's owner or admin bars an
-- account, or one installation of it, from one of the room's activities for some hours. The
-- target is the SHA-256 of room, activity, kind and account (or installation key); the drawing
-- relay's turns and the XO, chess and card game starts honour an account's restriction, the game
-- starts also an admin's "game-participation" restriction of the account (selvitia:admin:1).
local activity = table_for("room_activity");
activity.restrictions = activity.restrictions or {};
local function restriction_target(room, feature, kind, subject)
	return (hashes.sha256(table.concat({ room, feature, kind, subject }, "|"), true));
end
local GAMES = { xo = true, chess = true, tarneeb41 = true, trix = true };
local function activity_restricted(room, user, feature)
	local r = activity.restrictions[restriction_target(room, feature, "account", user)];
	return r ~= nil and r.ends > now() or GAMES[feature] == true and account_restricted(user, "game-participation");
end

local function service_state(service)
	local s = games[service];
	if not s then
		s = { rooms = {}, policy = { enabled = true, price = 0, rooms_only = false, revision = 0 },
			grants = {}, profiles = {}, stats = {}, rounds = {}, purchases = {}, audit = {}, rules = {}, platform_rules = {} };
		games[service] = s;
	end
	return s;
end
local function room_state(s, room)
	local r = s.rooms[room];
	if not r then r = { expires_at = 0 }; s.rooms[room] = r; end
	return r;
end

---------------------------------------------------------------------------------------------------
-- XO rules
local LINES = { {1,2,3}, {4,5,6}, {7,8,9}, {1,4,7}, {2,5,8}, {3,6,9}, {1,5,9}, {3,5,7} };
local function xo_winner(board)
	for _, l in ipairs(LINES) do
		local a = board:sub(l[1], l[1]);
		if a ~= "." and a == board:sub(l[2], l[2]) and a == board:sub(l[3], l[3]) then return a; end
	end
	if not board:find(".", 1, true) then return "draw"; end
	return nil;
end
local function xo_put(board, cell, mark) return board:sub(1, cell) .. mark .. board:sub(cell + 2); end
local function xo_free(board)
	local cells = {};
	for i = 0, 8 do if board:sub(i + 1, i + 1) == "." then cells[#cells + 1] = i; end end
	return cells;
end
-- Score of board for `mark` to move (minimax: 1 win, 0 draw, -1 loss).
local function xo_score(board, mark)
	local result = xo_winner(board);
	if result == "draw" then return 0; elseif result then return result == mark and 1 or -1; end
	local other = mark == "x" and "o" or "x";
	local best = -2;
	for _, cell in ipairs(xo_free(board)) do
		local score = -xo_score(xo_put(board, cell, mark), other);
		if score > best then best = score; end
	end
	return best;
end
local function xo_computer_move(board, mark, difficulty)
	local free = xo_free(board);
	if difficulty == "easy" then return free[math.random(#free)]; end
	local other = mark == "x" and "o" or "x";
	if difficulty == "medium" then
		for _, m in ipairs { mark, other } do
			for _, cell in ipairs(free) do
				if xo_winner(xo_put(board, cell, m)) == m then return cell; end
			end
		end
		return free[math.random(#free)];
	end
	local best, best_cell = -2, free[1];
	for _, cell in ipairs(free) do
		local score = -xo_score(xo_put(board, cell, mark), other);
		if score > best then best, best_cell = score, cell; end
	end
	return best_cell;
end

---------------------------------------------------------------------------------------------------
-- Chess rules: FEN boards, index 0 = a8; a move is from*512 + to*8 + promotion (1 queen, 2 rook,
-- 3 bishop, 4 knight).
local START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
local PROMOTION = { "q", "r", "b", "n" };

local function fen_parse(fen)
	local placement, side, castling, ep = fen:match("^(%S+) (%S) (%S+) (%S+)");
	local squares = {};
	for c in placement:gmatch(".") do
		if c:match("%d") then for _ = 1, tonumber(c) do squares[#squares + 1] = "."; end
		elseif c ~= "/" then squares[#squares + 1] = c; end
	end
	local ep_index = -1;
	if ep ~= "-" then ep_index = (8 - tonumber(ep:sub(2, 2))) * 8 + (ep:byte(1) - 97); end
	return { sq = squares, side = side, castling = castling, ep = ep_index };
end
local function fen_write(p)
	local rows = {};
	for r = 0, 7 do
		local row, empty = "", 0;
		for f = 0, 7 do
			local c = p.sq[r * 8 + f + 1];
			if c == "." then empty = empty + 1; else
				if empty > 0 then row = row .. empty; empty = 0; end
				row = row .. c;
			end
		end
		if empty > 0 then row = row .. empty; end
		rows[#rows + 1] = row;
	end
	local ep = "-";
	if p.ep >= 0 then ep = string.char(97 + p.ep % 8) .. (8 - p.ep // 8); end
	return table.concat(rows, "/") .. " " .. p.side .. " " .. (p.castling == "" and "-" or p.castling) .. " " .. ep .. " 0 1";
end
local function is_white(c) return c:match("%u") ~= nil; end
local function own(c, side) return c ~= "." and (is_white(c) == (side == "w")); end

local KNIGHT = { {-2,-1}, {-2,1}, {-1,-2}, {-1,2}, {1,-2}, {1,2}, {2,-1}, {2,1} };
local KING = { {-1,-1}, {-1,0}, {-1,1}, {0,-1}, {0,1}, {1,-1}, {1,0}, {1,1} };
local ROOK_DIRS = { {-1,0}, {1,0}, {0,-1}, {0,1} };
local BISHOP_DIRS = { {-1,-1}, {-1,1}, {1,-1}, {1,1} };

-- Whether square i is attacked by side `by`.
local function attacked(p, i, by)
	local r, f = i // 8, i % 8;
	local function at(rr, ff) if rr < 0 or rr > 7 or ff < 0 or ff > 7 then return nil; end return p.sq[rr * 8 + ff + 1]; end
	local function piece(c) return by == "w" and c:upper() or c:lower(); end
	local pawn_row = by == "w" and r + 1 or r - 1;
	for _, df in ipairs { -1, 1 } do if at(pawn_row, f + df) == piece("p") then return true; end end
	for _, d in ipairs(KNIGHT) do if at(r + d[1], f + d[2]) == piece("n") then return true; end end
	for _, d in ipairs(KING) do if at(r + d[1], f + d[2]) == piece("k") then return true; end end
	for _, set in ipairs { { ROOK_DIRS, "r" }, { BISHOP_DIRS, "b" } } do
		for _, d in ipairs(set[1]) do
			local rr, ff = r + d[1], f + d[2];
			while true do
				local c = at(rr, ff);
				if not c then break; end
				if c ~= "." then
					if c == piece(set[2]) or c == piece("q") then return true; end
					break;
				end
				rr, ff = rr + d[1], ff + d[2];
			end
		end
	end
	return false;
end
local function king_square(p, side)
	local k = side == "w" and "K" or "k";
	for i = 1, 64 do if p.sq[i] == k then return i - 1; end end
	return -1;
end

local function apply_move(p, move)
	local from, to, promo = move // 512, (move % 512) // 8, move % 8;
	local n = { sq = {}, side = p.side == "w" and "b" or "w", castling = p.castling, ep = -1 };
	for i = 1, 64 do n.sq[i] = p.sq[i]; end
	local c = n.sq[from + 1];
	local lower = c:lower();
	if lower == "p" and to == p.ep then
		n.sq[(from // 8) * 8 + to % 8 + 1] = ".";
	end
	if lower == "p" and math.abs(to - from) == 16 then n.ep = (from + to) // 2; end
	if lower == "k" and math.abs(to - from) == 2 then
		local rook_from, rook_to = to > from and from + 3 or from - 4, to > from and from + 1 or from - 1;
		n.sq[rook_to + 1], n.sq[rook_from + 1] = n.sq[rook_from + 1], ".";
	end
	n.sq[to + 1], n.sq[from + 1] = c, ".";
	if promo > 0 then
		local piece = PROMOTION[promo] or "n";
		n.sq[to + 1] = is_white(c) and piece:upper() or piece;
	end
	local function drop(flags) for x in flags:gmatch(".") do n.castling = n.castling:gsub(x, ""); end end
	if c == "K" then drop("KQ"); elseif c == "k" then drop("kq"); end
	for _, sq in ipairs { from, to } do
		if sq == 63 then drop("K"); elseif sq == 56 then drop("Q"); elseif sq == 7 then drop("k"); elseif sq == 0 then drop("q"); end
	end
	return n;
end

local function legal_moves(p)
	local side, moves = p.side, {};
	local function add(from, to)
		local c = p.sq[from + 1];
		if c:lower() == "p" and (to // 8 == 0 or to // 8 == 7) then
			for promo = 1, 4 do moves[#moves + 1] = from * 512 + to * 8 + promo; end
		else
			moves[#moves + 1] = from * 512 + to * 8;
		end
	end
	for i = 0, 63 do
		local c = p.sq[i + 1];
		if own(c, side) then
			local r, f, kind = i // 8, i % 8, c:lower();
			local function target(rr, ff)
				if rr < 0 or rr > 7 or ff < 0 or ff > 7 then return nil; end
				return rr * 8 + ff, p.sq[rr * 8 + ff + 1];
			end
			if kind == "p" then
				local dir = side == "w" and -1 or 1;
				local t, tc = target(r + dir, f);
				if t and tc == "." then
					add(i, t);
					local t2, tc2 = target(r + 2 * dir, f);
					if (side == "w" and r == 6 or side == "b" and r == 1) and tc2 == "." then add(i, t2); end
				end
				for _, df in ipairs { -1, 1 } do
					local tt, ttc = target(r + dir, f + df);
					if tt and (ttc ~= "." and not own(ttc, side) or tt == p.ep) then add(i, tt); end
				end
			elseif kind == "n" or kind == "k" then
				for _, d in ipairs(kind == "n" and KNIGHT or KING) do
					local t, tc = target(r + d[1], f + d[2]);
					if t and not own(tc, side) then add(i, t); end
				end
				if kind == "k" then
					local other = side == "w" and "b" or "w";
					local flags = side == "w" and { "K", "Q" } or { "k", "q" };
					if p.castling:find(flags[1], 1, true) and p.sq[i + 2] == "." and p.sq[i + 3] == "."
						and not attacked(p, i, other) and not attacked(p, i + 1, other) then add(i, i + 2); end
					if p.castling:find(flags[2], 1, true) and p.sq[i] == "." and p.sq[i - 1] == "." and p.sq[i - 2] == "."
						and not attacked(p, i, other) and not attacked(p, i - 1, other) then add(i, i - 2); end
				end
			else
				local dirs = kind == "r" and ROOK_DIRS or kind == "b" and BISHOP_DIRS or KING;
				for _, d in ipairs(dirs) do
					local rr, ff = r + d[1], f + d[2];
					while true do
						local t, tc = target(rr, ff);
						if not t or own(tc, side) then break; end
						add(i, t);
						if tc ~= "." then break; end
						rr, ff = rr + d[1], ff + d[2];
					end
				end
			end
		end
	end
	local legal = {};
	for _, m in ipairs(moves) do
		local n = apply_move(p, m);
		if not attacked(n, king_square(n, side), n.side) then legal[#legal + 1] = m; end
	end
	return legal;
end
local function in_check(p) return attacked(p, king_square(p, p.side), p.side == "w" and "b" or "w"); end

---------------------------------------------------------------------------------------------------
-- The shared flow of xo and chess.
local function mark_of(game, user) return user == game.x and "x" or "o"; end
local function other_player(game, user) return user == game.x and game.o or game.x; end

local function player_name(s, user)
	return s.profiles[user] or local_part(user) or user;
end

local function record_result(service, s, room, game, winner, reason)
	game.status, game.winner, game.reason, game.ended_at = "finished", winner or "", reason, now();
	-- A played round counts for the service's leaders and the room's own (a cancelled invitation for none).
	local r = room_state(s, room);
	r.stats = r.stats or {};
	for _, player in ipairs { game.x, game.o } do
		if player ~= "computer" and reason ~= "cancelled" then
			local outcome;
			for _, stats in ipairs { s.stats, r.stats } do
				local stat = stats[player] or { wins = 0, losses = 0, draws = 0, points = 0 };
				stats[player] = stat;
				if not winner or winner == "" then stat.draws = stat.draws + 1; stat.points = stat.points + 1; outcome = "draw";
				elseif winner == player then stat.wins = stat.wins + 1; stat.points = stat.points + 3; outcome = "win";
				else stat.losses = stat.losses + 1; outcome = "loss"; end
			end
			if game_progress_result then
				game_progress_result(player, service, game, outcome, other_player(game, player) == "computer" and "computer" or "human");
			end
		end
	end
	-- The players by the names the app shows in the room (the computer by the app's own label).
	table.insert(s.rounds, 1, { id = game.id, room = room, x = game.x, o = game.o, winner = game.winner,
		["x-name"] = player_name(s, game.x), ["o-name"] = game.o ~= "computer" and player_name(s, game.o) or nil,
		reason = reason, ["ended_at"] = game.ended_at, started_at = game.started });
end

local function finish_if_over(service, s, room, game)
	if service == "xo" then
		local result = xo_winner(game.board);
		if result == "draw" then record_result(service, s, room, game, "", "draw"); return true; end
		if result then record_result(service, s, room, game, result == "x" and game.x or game.o, "win"); return true; end
		return false;
	end
	local p = fen_parse(game.board);
	if #legal_moves(p) == 0 then
		if in_check(p) then
			record_result(service, s, room, game, p.side == "w" and game.o or game.x, "win");
		else
			record_result(service, s, room, game, "", "draw");
		end
		return true;
	end
	return false;
end

local function apply_turn(service, game, cell)
	if service == "xo" then
		if cell < 0 or cell > 8 or game.board:sub(cell + 1, cell + 1) ~= "." then return false; end
		game.board = xo_put(game.board, cell, mark_of(game, game.turn));
		return true;
	end
	local p = fen_parse(game.board);
	for _, m in ipairs(legal_moves(p)) do
		if m == cell then game.board = fen_write(apply_move(p, m)); return true; end
	end
	return false;
end

local function computer_turn(service, s, room, game)
	if game.status ~= "playing" or game.turn ~= "computer" then return; end
	local cell;
	if service == "xo" then
		cell = xo_computer_move(game.board, mark_of(game, "computer"), game.difficulty);
	else
		local moves = legal_moves(fen_parse(game.board));
		cell = moves[math.random(#moves)];
	end
	apply_turn(service, game, cell);
	game.turn = other_player(game, "computer");
	finish_if_over(service, s, room, game);
end

local function game_attrs(service, game)
	local a = { id = game.id, revision = game.revision, x = game.x, o = game.o, turn = game.turn,
		status = game.status, winner = game.winner, starter = game.starter, board = game.board,
		name = service, difficulty = game.difficulty, reason = game.reason, started_at = game.started, ended_at = game.ended_at };
	if service == "chess" and game.status == "playing" then
		local p = fen_parse(game.board);
		local list = {};
		for _, m in ipairs(legal_moves(p)) do list[#list + 1] = tostring(m); end
		a.legal = table.concat(list, ",");
		a.check = in_check(p);
	end
	return a;
end

local function room_rule_allows(s, room, user)
	for _, rule in ipairs(s.rules[room] or {}) do
		if rule.scope == "user" and rule.target == user then return rule.allowed; end
	end
	return true;
end

-- The platform's rules (the admin's "rules" page): a blocked account or room starts no game, and
-- with rooms-only on only a room that a rule allows does.
local function platform_rule(s, scope, target)
	for _, rule in ipairs(s.platform_rules) do
		if rule.scope == scope and rule.target == target then return rule; end
	end
end
local function platform_block(s, room, user)
	local account, listed = platform_rule(s, "user", user), platform_rule(s, "room", room);
	if account and not account.allowed then return "account-blocked"; end
	if listed and not listed.allowed then return "room-blocked"; end
	if s.policy.rooms_only and not listed then return "room-not-approved"; end
end

local function other_service_active(service, room)
	local other = service == "xo" and "chess" or "xo";
	local r = games[other] and games[other].rooms[room];
	return r and r.game and (r.game.status == "invited" or r.game.status == "playing");
end

local function room_reply(service, s, room, user, reply)
	local r = room_state(s, room);
	local game = r.game;
	local active = game and (game.status == "invited" or game.status == "playing");
	local expires = s.grants[room] and s.grants[room].expires_at or r.expires_at;
	local block, platform = nil, platform_block(s, room, user);
	if not s.policy.enabled then block = "room-not-approved";
	elseif platform then block = platform;
	elseif expires <= now() then block = "subscription-inactive";
	elseif not room_rule_allows(s, room, user) then block = "room-permission";
	elseif other_service_active(service, room) then block = "other-game-active";
	elseif activity_restricted(room, user, service) then block = "account-blocked"; end
	reply:set { room = room, price = s.policy.price, revision = s.policy.revision,
		owner = room_affiliation(room, user) == "owner", ["platform-owner"] = is_owner(user),
		["can-start"] = block == nil and not active, ["start-block-reason"] = block,
		["busy-game"] = block == "other-game-active" and (service == "xo" and "chess" or "xo") or nil,
		["rooms-only"] = s.policy.rooms_only, enabled = s.policy.enabled, ["expires-at"] = expires,
		["can-admin"] = has_role(user, "entertainment") };
	if game then
		reply:add("game", game_attrs(service, game));
		for _, player in ipairs { game.x, game.o } do
			if player ~= "computer" then reply:add("player", { jid = player, name = player_name(s, player) }); end
		end
	end
	for _, occupant in ipairs(room_occupants(room)) do
		if occupant.jid ~= user then
			reply:add("occupant", { jid = occupant.jid, name = occupant.nick });
		end
	end
end

local function changed(service, room) notify_live(service, room); end

-- A room owner buys the service's room subscription from the wallet at the current policy (once
-- per request id); the reply is the service's catalog with the purchase.
local function subscription_purchase(service, s, catalog)
	return function(ctx, reply)
		local a = ctx.args;
		local room = room_jid(a.room);
		if not s.policy.enabled then return "not-allowed"; end
		if room_affiliation(room, ctx.user) ~= "owner" or (room_state(s, room).barred_until or 0) > now() then return "forbidden"; end
		if number(a.price, -1) ~= s.policy.price or number(a.revision, -1) ~= s.policy.revision then return "conflict"; end
		if wallet_balance(ctx.user) < s.policy.price then return "resource-constraint"; end
		local key = ctx.user .. "|" .. (a.id or "");
		if not s.purchases[key] then
			if s.policy.price > 0 then wallet_post(ctx.user, "service_purchase", -s.policy.price, room); end
			local r = room_state(s, room);
			r.expires_at = math.max(r.expires_at, now()) + 30 * 86400;
			r.buyer = ctx.user;
			s.purchases[key] = { id = a.id, room = room, buyer = ctx.user, price = s.policy.price, ["created-at"] = now() };
			changed(service, room);
		end
		catalog(ctx, reply);
		reply:add("purchase", s.purchases[key]);
	end
end

-- The service's players by points (then name), the first fifty.
local function leader_rows(s)
	local rows = {};
	for user, stat in pairs(s.stats) do rows[#rows + 1] = { user = user, stat = stat }; end
	table.sort(rows, function(x, y) return x.stat.points > y.stat.points or x.stat.points == y.stat.points and x.user < y.user; end);
	for i = #rows, 51, -1 do rows[i] = nil; end
	return rows;
end

local function game_service(service)
	local NS = "selvitia:" .. service .. ":1";
	local s = service_state(service);
	local handlers = {};

	handlers.profile = function(ctx, reply)
		local nickname = ctx.args.nickname or "";
		if nickname ~= "" then s.profiles[ctx.user] = nickname; end
		reply:add("player", { jid = ctx.user, name = player_name(s, ctx.user) });
	end
	handlers.state = function(ctx, reply)
		room_reply(service, s, room_jid(ctx.args.room), ctx.user, reply);
	end
	handlers.start = function(ctx, reply)
		local a = ctx.args;
		local room = room_jid(a.room);
		local r = room_state(s, room);
		if r.game and r.game.id == a.id then room_reply(service, s, room, ctx.user, reply); return; end
		local probe = setmetatable({ root = st.stanza("query") }, getmetatable(reply));
		room_reply(service, s, room, ctx.user, probe);
		if probe.root.attr["can-start"] ~= "true" then return "not-allowed", probe.root.attr["start-block-reason"] or "busy"; end
		local opponent = a.opponent ~= "" and user_jid(a.opponent) or nil;
		if opponent and (opponent == ctx.user or not user_exists(opponent)) then return "bad-request"; end
		if (a.id or "") == "" then return "bad-request"; end
		r.game = { id = a.id, revision = 1, x = ctx.user, o = opponent or "computer", turn = ctx.user,
			status = opponent and "invited" or "playing", starter = ctx.user, started = now(),
			board = service == "xo" and "........." or START_FEN, difficulty = opponent and "" or (a.difficulty ~= "" and a.difficulty or "medium") };
		changed(service, room);
		room_reply(service, s, room, ctx.user, reply);
	end
	local function current(ctx)
		local room = room_jid(ctx.args.room);
		local game = room_state(s, room).game;
		if not game or game.id ~= ctx.args.id then return nil, "item-not-found"; end
		if number(ctx.args.revision, -1) ~= game.revision then return nil, "conflict"; end
		if ctx.user ~= game.x and ctx.user ~= game.o then return nil, "forbidden"; end
		return game, room;
	end
	handlers.accept = function(ctx, reply)
		local game, room = current(ctx);
		if not game then return room; end
		if game.status ~= "invited" or ctx.user ~= game.o then return "not-allowed"; end
		game.status, game.revision = "playing", game.revision + 1;
		changed(service, room);
		room_reply(service, s, room, ctx.user, reply);
	end
	handlers.move = function(ctx, reply)
		local game, room = current(ctx);
		if not game then return room; end
		if game.status ~= "playing" or game.turn ~= ctx.user then return "not-allowed"; end
		if not apply_turn(service, game, number(ctx.args.cell, -1)) then return "bad-request"; end
		game.turn = other_player(game, ctx.user);
		if not finish_if_over(service, s, room, game) then computer_turn(service, s, room, game); end
		game.revision = game.revision + 1;
		changed(service, room);
		room_reply(service, s, room, ctx.user, reply);
	end
	handlers["end"] = function(ctx, reply)
		local game, room = current(ctx);
		if not game then return room; end
		if game.status == "invited" then
			record_result(service, s, room, game, "", "cancelled");
		elseif game.status == "playing" then
			record_result(service, s, room, game, other_player(game, ctx.user), "resigned");
		else
			return "not-allowed";
		end
		game.revision = game.revision + 1;
		changed(service, room);
		room_reply(service, s, room, ctx.user, reply);
	end
	local function policy(ctx, reply)
		reply:set { enabled = s.policy.enabled, ["rooms-only"] = s.policy.rooms_only, price = s.policy.price,
			revision = s.policy.revision, ["platform-owner"] = is_owner(ctx.user), ["can-admin"] = has_role(ctx.user, "entertainment") };
	end
	local function catalog(ctx, reply)
		policy(ctx, reply);
		for room, r in pairs(s.rooms) do
			if r.buyer == ctx.user then reply:add("subscription", { room = room, ["expires-at"] = r.expires_at }); end
		end
	end
	handlers.catalog = catalog;
	handlers.purchase = subscription_purchase(service, s, catalog);
	-- A room's board (the room given) or the all-rooms board.
	handlers.leaders = function(ctx, reply)
		local board = (ctx.args.room or "") ~= "" and { stats = (s.rooms[room_jid(ctx.args.room)] or {}).stats or {} } or s;
		for _, row in ipairs(leader_rows(board)) do
			reply:add("score", { player = row.user, name = player_name(s, row.user), wins = row.stat.wins,
				losses = row.stat.losses, draws = row.stat.draws, points = row.stat.points });
		end
	end
	handlers.history = function(ctx, reply)
		local room = ctx.args.room and ctx.args.room ~= "" and room_jid(ctx.args.room);
		for i, round in ipairs(s.rounds) do
			if i > 50 then break; end
			if not room or round.room == room then reply:add("round", round); end
		end
	end
	handlers["room-rules"] = function(ctx, reply)
		local room = room_jid(ctx.args.room);
		reply:set { room = room };
		for _, rule in ipairs(s.rules[room] or {}) do reply:add("rule", rule); end
	end
	handlers["room-rule"] = function(ctx, reply)
		local a = ctx.args;
		local room = room_jid(a.room);
		if room_affiliation(room, ctx.user) ~= "owner" and not has_role(ctx.user, "entertainment") then return "forbidden"; end
		local list = s.rules[room] or {};
		s.rules[room] = list;
		local target = a.scope == "user" and user_jid(a.target) or a.target;
		for i = #list, 1, -1 do
			if list[i].scope == a.scope and list[i].target == target then table.remove(list, i); end
		end
		if a.remove ~= "true" then list[#list + 1] = { scope = a.scope, target = target, allowed = flag(a.allowed) }; end
		handlers["room-rules"](ctx, reply);
	end
	handlers.admin = function(ctx, reply)
		local a = ctx.args;
		if not has_role(ctx.user, "entertainment") then return "forbidden"; end
		local view = a.view or "";
		if ctx.type == "set" then
			if number(a.revision, -1) ~= s.policy.revision then return "conflict"; end
			-- The audit row: the page's action (a removed grant is a revoke), its room and what it set.
			local event = { id = new_id(), actor = ctx.user, action = view == "rules" and "platform-rule" or view,
				reason = a.reason, ["created-at"] = now() };
			local details = {};
			if view == "rules" then
				local target = a.scope == "user" and user_jid(a.target) or a.scope == "room" and room_jid(a.target);
				if (target or "") == "" then return "bad-request"; end
				local rule = platform_rule(s, a.scope, target);
				if not rule then rule = { scope = a.scope, target = target }; s.platform_rules[#s.platform_rules + 1] = rule; end
				rule.allowed, rule.reason = flag(a.allowed), a.reason or "";
				event.room = a.scope == "room" and target or nil;
				details[#details + 1] = a.scope .. "=" .. target .. " allowed=" .. tostring(rule.allowed);
			end
			if a["rooms-only"] then s.policy.rooms_only = flag(a["rooms-only"]); details[#details + 1] = "rooms-only=" .. a["rooms-only"]; end
			if a.enabled then s.policy.enabled = flag(a.enabled); details[#details + 1] = "enabled=" .. a.enabled; end
			if a.price then
				local price = number(a.price, -1);
				if price < 0 or price ~= math.floor(price) then return "bad-request"; end
				s.policy.price = price;
				details[#details + 1] = "price=" .. price;
			end
			if view == "grant" and a.room then
				local room = room_jid(a.room);
				event.room = room;
				if a.remove == "true" then s.grants[room] = nil; event.action = "revoke";
				else s.grants[room] = { room = room, reason = a.reason or "", expires_at = now() + 3650 * 86400 }; end
			end
			s.policy.revision = s.policy.revision + 1;
			event.details = table.concat(details, ", ");
			table.insert(s.audit, 1, event);
		end
		-- The policy's attributes and the page's own records.
		policy(ctx, reply);
		if view == "grant" then
			for room, grant in pairs(s.grants) do reply:add("grant", { room = room, reason = grant.reason }); end
		elseif view == "purchases" then
			for _, p in pairs(s.purchases) do reply:add("purchase", p); end
		elseif view == "rounds" then
			for i, round in ipairs(s.rounds) do if i <= 50 then reply:add("round", round); end end
		elseif view == "rules" then
			for _, rule in ipairs(s.platform_rules) do reply:add("rule", rule); end
		elseif view == "stats" then
			-- By day (days since 1970, newest first): the rounds played, their seconds, the purchases and their coins.
			local days, rows = {}, {};
			local function day(at)
				local d = at // 86400;
				if not days[d] then days[d] = { day = d, rounds = 0, duration = 0, purchases = 0, revenue = 0 }; rows[#rows + 1] = days[d]; end
				return days[d];
			end
			for _, round in ipairs(s.rounds) do
				if round.reason ~= "cancelled" then
					local d = day(round.ended_at);
					d.rounds, d.duration = d.rounds + 1, d.duration + round.ended_at - round.started_at;
				end
			end
			for _, p in pairs(s.purchases) do
				local d = day(p["created-at"]);
				d.purchases, d.revenue = d.purchases + 1, d.revenue + p.price;
			end
			table.sort(rows, function(x, y) return x.day > y.day; end);
			for _, d in ipairs(rows) do reply:add("daily", d); end
		elseif view == "audit" then
			for _, event in ipairs(s.audit) do reply:add("audit", event); end
		end
	end
	serve(NS, dispatch(handlers));
end
game_service("xo");
game_service("chess");

---------------------------------------------------------------------------------------------------
-- selvitia:game-progress:1: experience from the results above.
local progress = table_for("game_progress");
progress.players = progress.players or {};
local XP = { win = 30, draw = 10, loss = 5 };
local LEVEL_XP = 100;
local function new_player() return { xp = 0, matches = {}, wins = 0, draws = 0, losses = 0, last = 0, title = "", titles = {}, services = {} }; end
local function level_attrs(xp)
	local level = xp // LEVEL_XP + 1;
	return { xp = xp, level = level, ["level-start"] = (level - 1) * LEVEL_XP, ["next-level"] = level * LEVEL_XP };
end
function game_progress_result(user, service, game, outcome, mode)
	local p = progress.players[user] or new_player();
	progress.players[user] = p;
	local before = p.xp // LEVEL_XP + 1;
	p.xp = p.xp + XP[outcome];
	p.services[service] = (p.services[service] or 0) + XP[outcome];
	local field = outcome == "win" and "wins" or outcome == "draw" and "draws" or "losses";
	p[field] = p[field] + 1;
	p.last = now();
	-- Each level reached unlocks its title.
	for level = before + 1, p.xp // LEVEL_XP + 1 do p.titles[#p.titles + 1] = { id = "level-" .. level, at = now() }; end
	if game_rewards_award then game_rewards_award(user, false); end
	local started = game.started or now();
	table.insert(p.matches, 1, { seq = #p.matches + 1, service = service, id = game.id, mode = mode, outcome = outcome,
		["started-at"] = started, ["ended-at"] = game.ended_at, duration = game.ended_at - started, xp = XP[outcome],
		peer = game.x == user and game.o or game.x });
end
local function profile_reply(user, reply)
	local p = progress.players[user] or new_player();
	local root = level_attrs(p.xp);
	root.player, root["selected-title"] = user, p.title;
	-- Rewards are offered while a reward is defined (selvitia:game-rewards:1 below).
	root["rewards-available"] = next(table_for("game_rewards").definitions or {}) ~= nil;
	reply:set(root);
	for service, xp in pairs(p.services) do
		local a = level_attrs(xp);
		a.service = service;
		reply:add("game", a);
	end
	for _, title in ipairs(p.titles) do reply:add("title", { id = title.id, ["unlocked-at"] = title.at }); end
end
serve("selvitia:game-progress:1", function(ctx, reply)
	local a = ctx.args;
	if ctx.action == "profile" then
		profile_reply(user_jid(a.player) or ctx.user, reply);
	elseif ctx.action == "select-title" then
		local p = progress.players[ctx.user] or new_player();
		local title = a.title or "";
		local unlocked = title == "";
		for _, t in ipairs(p.titles) do if t.id == title then unlocked = true; end end
		if not unlocked then return "not-allowed"; end
		p.title = title;
		progress.players[ctx.user] = p;
		profile_reply(ctx.user, reply);
	elseif ctx.action == "history" then
		reply:set { kind = "history", service = a.service, room = a.room };
		local p = progress.players[ctx.user];
		local before = number(a.before, math.huge);
		local count = 0;
		for _, m in ipairs(p and p.matches or {}) do
			if ((a.service or "") == "" or a.service == m.service) and m.seq < before then
				if count == 24 then reply:set { ["next"] = tostring(m.seq + 1) }; break; end
				reply:add("match", m);
				count = count + 1;
			end
		end
	elseif ctx.action == "leaders" then
		reply:set { kind = "leaders", service = a.service, room = a.room };
		local rows = {};
		for user, p in pairs(progress.players) do rows[#rows + 1] = { user = user, p = p }; end
		table.sort(rows, function(x, y) return x.p.xp > y.p.xp or x.p.xp == y.p.xp and x.user < y.user; end);
		local offset = number(a.offset, 0);
		for i = offset + 1, math.min(#rows, offset + 25) do
			local p = rows[i].p;
			reply:add("leader", { rank = i, player = rows[i].user, xp = p.xp, matches = p.wins + p.draws + p.losses,
				wins = p.wins, draws = p.draws, losses = p.losses, ["last-played"] = p.last });
		end
		if #rows > offset + 25 then reply:set { ["next"] = tostring(offset + 25) }; end
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- selvitia:games:1: the HTML5 games pane switch; a change is pushed to everyone online.
local pane = table_for("games_pane");
if pane.enabled == nil then pane.enabled, pane.revision = true, 1; end
serve("selvitia:games:1", function(ctx, reply)
	if ctx.type == "set" then
		if not has_role(ctx.user, "entertainment") then return "forbidden"; end
		if number(ctx.query.attr.revision, -1) ~= pane.revision then return "conflict"; end
		pane.enabled, pane.revision = flag(ctx.query.attr.enabled), pane.revision + 1;
		push_all_online(st.stanza("query", { xmlns = "selvitia:games:1" }), "headline");
	end
	reply:set { enabled = pane.enabled, revision = pane.revision };
end);

---------------------------------------------------------------------------------------------------
-- Card games (selvitia:tarneeb41:1, selvitia:trix:1): a room's subscription bought in the shop by
-- the room's owner, matches started by a player of a subscribed room with people or the computer
-- ("bot") in the other three seats, accepted by the people seated, ended by a seated player (who
-- loses it; the others of a partnership's other side and individual players win) or played to
-- the end. Cards are 0..51 (suit = card // 13: clubs, diamonds, hearts, spades; rank = card % 13,
-- 12 the ace), shuffled and dealt thirteen a seat. Tarneeb 41: each seat bids 2..13 tricks in
-- turn (a total under 11 is dealt again), hearts are trumps, a seat that makes its bid scores it
-- and one that fails loses it; a seat at 41 or more whose partner is above 0 wins with its
-- partner. Trix: each seat in turn owns a kingdom and chooses its five contracts one by one; in
-- king, queens, diamonds and collections the taker of a trick takes the king of hearts (-75), the
-- queens (-25), the diamonds (-10) or the trick (-15); in trix the cards are laid out from the
-- jacks up and down their suit, a seat with no card to lay passes, and those out first score
-- 200, 150, 100 and 50. Suit must be followed. The computer plays a second after its turn comes,
-- when a request finds its time has come.
local TRIX_CONTRACTS = { "king", "queens", "diamonds", "collections", "trix" };
local TRIX_OUT = { 200, 150, 100, 50 };
local PENALTY = { king = function(card) return card == 37 and -75 or 0; end,
	queens = function(card) return card % 13 == 10 and -25 or 0; end,
	diamonds = function(card) return card // 13 == 1 and -10 or 0; end };
local PENALTY_CARDS = { king = 1, queens = 4, diamonds = 13 };
local function contains(list, value)
	for _, v in ipairs(list) do if v == value then return true; end end
	return false;
end
local function deal(match)
	local deck = {};
	for card = 0, 51 do deck[card + 1] = card; end
	for i = 52, 2, -1 do
		local j = math.random(i);
		deck[i], deck[j] = deck[j], deck[i];
	end
	for index, seat in ipairs(match.seats) do
		seat.hand, seat.tricks, seat.bid = {}, 0, -1;
		for i = index, 52, 4 do seat.hand[#seat.hand + 1] = deck[i]; end
		table.sort(seat.hand);
	end
	match.table, match.last_trick, match.layout, match.captured, match.out = {}, {}, {}, {}, {};
	match.layout_owner, match.number = nil, (match.number or 0) + 1;
end
local function legal_cards(match, index)
	local hand, cards = match.seats[index + 1].hand, {};
	if match.contract == "trix" then
		for _, card in ipairs(hand) do
			local rank = card % 13;
			if rank == 9 or rank < 12 and contains(match.layout, card + 1) or rank > 0 and contains(match.layout, card - 1) then
				cards[#cards + 1] = card;
			end
		end
		return cards;
	end
	local led = match.table[1] and match.table[1].card // 13;
	for _, card in ipairs(hand) do if card // 13 == led then cards[#cards + 1] = card; end end
	if #cards == 0 then for _, card in ipairs(hand) do cards[#cards + 1] = card; end end
	return cards;
end
local function trick_winner(match)
	local best = match.table[1];
	for _, played in ipairs(match.table) do
		local suit, best_suit = played.card // 13, best.card // 13;
		if suit == match.trump and best_suit ~= match.trump or suit == best_suit and played.card > best.card then best = played; end
	end
	return best.seat;
end

local function card_service(id)
	local NS = "selvitia:" .. id .. ":1";
	local s = service_state(id);
	local handlers = {};
	local function seat_of(match, user)
		for index, seat in ipairs(match.seats) do if seat.player == user then return index - 1; end end
		return nil;
	end
	local function active(match) return match and (match.status == "invited" or match.status == "playing"); end
	local function changed(room) notify_live(id, room); end
	local function partner(match, index) return match.mode == "partnership" and (index + 2) % 4 or index; end

	-- Ends the match: the seats in `winners` win, the others lose; a played match counts for the
	-- leaders and the players' progress.
	local function close_match(match, room, winners, reason, ended_by)
		local played = match.status == "playing";
		match.status, match.phase, match.ended_at, match.ended_by, match.reason = "finished", "finished", now(), ended_by, reason;
		match.winners, match.revision = winners, match.revision + 1;
		local humans = 0;
		for _, seat in ipairs(match.seats) do if seat.player ~= "bot" then humans = humans + 1; end end
		for index, seat in ipairs(match.seats) do
			local loses = not contains(winners, index - 1);
			seat.result = loses and "loss" or "win";
			if played and seat.player ~= "bot" then
				local stat = s.stats[seat.player] or { wins = 0, losses = 0, draws = 0, points = 0 };
				s.stats[seat.player] = stat;
				if loses then stat.losses = stat.losses + 1; else stat.wins = stat.wins + 1; stat.points = stat.points + 3; end
				game_progress_result(seat.player, id, { id = match.id, started = match.started, ended_at = match.ended_at,
					x = seat.player, o = "" }, seat.result, humans > 1 and "human" or "computer");
			end
		end
		table.insert(s.rounds, 1, { id = match.id, room = room, status = played and "finished" or "cancelled",
			["ended-by"] = ended_by, ["started-at"] = match.started, ["ended-at"] = match.ended_at });
		-- The room tells its occupants the result (selvitia:room-game-result:1, from the room itself).
		local muc = muc_room(room);
		if not muc then return; end
		local message = st.message({ type = "groupchat", from = muc.jid, id = new_id() }):text_tag("body", id .. ": " .. reason);
		message:tag("result", attrs { xmlns = "selvitia:room-game-result:1", game = id, match = match.id, mode = match.mode,
			reason = reason, ["ended-at"] = match.ended_at, duration = match.ended_at - match.started,
			["ended-by-seat"] = reason ~= "completed" and seat_of(match, ended_by) or nil });
		for index, seat in ipairs(match.seats) do
			message:tag("seat", attrs { index = index - 1, name = seat.player == "bot" and "bot" or player_name(s, seat.player),
				winner = reason == "completed" and seat.result == "win", computer = seat.player == "bot", score = seat.score }):up();
		end
		muc:broadcast_message(message:up());
	end
	-- The seats (with a partnership's partner) of the best score.
	local function leaders_of(match)
		local best, winners = nil, {};
		for index = 0, 3 do
			local score = match.seats[index + 1].score + (partner(match, index) ~= index and match.seats[partner(match, index) + 1].score or 0);
			if not best or score > best then best, winners = score, { index }; elseif score == best then winners[#winners + 1] = index; end
		end
		return winners;
	end
	local function finish_hand(match, room)
		if id == "tarneeb41" then
			match.phase = "hand_finished";
			for index, seat in ipairs(match.seats) do
				seat.score = seat.score + (seat.tricks >= seat.bid and seat.bid or -seat.bid);
				local other = match.seats[partner(match, index - 1) + 1];
				if seat.score >= 41 and other.score > 0 and match.status == "playing" then
					close_match(match, room, { index - 1, partner(match, index - 1) }, "completed", "");
				end
			end
		else
			match.phase = "contract_finished";
			if match.chooser == 3 and #match.seats[4].remaining == 0 then close_match(match, room, leaders_of(match), "completed", ""); end
		end
	end
	local function next_hand(match)
		deal(match);
		if id == "tarneeb41" then
			match.dealer = (match.dealer + 1) % 4;
			match.phase, match.turn = "bidding", (match.dealer + 1) % 4;
		else
			if #match.seats[match.chooser + 1].remaining == 0 then match.chooser = match.chooser + 1; end
			match.phase, match.turn, match.contract = "choosing", match.chooser, nil;
		end
	end
	-- One move of the seat whose turn it is; nil when it is not allowed.
	local function play_move(match, room, index, kind, value)
		local seat = match.seats[index + 1];
		local card = tonumber(value);
		if kind == "next" and (match.phase == "hand_finished" or match.phase == "contract_finished") and index == 0 then
			next_hand(match);
			return true;
		end
		if match.turn ~= index then return nil; end
		if kind == "bid" and match.phase == "bidding" and card and card >= 2 and card <= 13 then
			seat.bid = card;
			match.turn = (index + 1) % 4;
			if match.seats[match.turn + 1].bid < 0 then return true; end
			local total = 0;
			for _, other in ipairs(match.seats) do total = total + other.bid; end
			if total < 11 then
				deal(match);
				match.turn = (match.dealer + 1) % 4;
			else
				match.phase = "playing";
			end
			return true;
		elseif kind == "choose" and match.phase == "choosing" and contains(seat.remaining, value) then
			for i, contract in ipairs(seat.remaining) do if contract == value then table.remove(seat.remaining, i); break; end end
			match.contract, match.phase = value, "playing";
			return true;
		elseif kind == "pass" and match.phase == "playing" and match.contract == "trix" and #legal_cards(match, index) == 0 then
			repeat match.turn = (match.turn + 1) % 4; until #match.seats[match.turn + 1].hand > 0
			return true;
		elseif kind ~= "play" or match.phase ~= "playing" or not contains(legal_cards(match, index), card) then
			return nil;
		end
		for i, held in ipairs(seat.hand) do if held == card then table.remove(seat.hand, i); break; end end
		if match.contract == "trix" then
			match.layout[#match.layout + 1], match.layout_owner = card, { card = card, seat = index };
			if #seat.hand == 0 then
				match.out[#match.out + 1] = index;
				seat.score = seat.score + TRIX_OUT[#match.out];
			end
			if #match.out == 3 then
				for other = 0, 3 do
					if not contains(match.out, other) then match.out[4] = other; match.seats[other + 1].score = match.seats[other + 1].score + TRIX_OUT[4]; end
				end
				finish_hand(match, room);
			else
				repeat match.turn = (match.turn + 1) % 4; until #match.seats[match.turn + 1].hand > 0
			end
			return true;
		end
		match.table[#match.table + 1] = { seat = index, card = card };
		match.turn = (index + 1) % 4;
		if #match.table < 4 then return true; end
		local winner = trick_winner(match);
		local taker = match.seats[winner + 1];
		taker.tricks = taker.tricks + 1;
		if match.contract == "collections" then taker.score = taker.score - 15; end
		for _, played in ipairs(match.table) do
			local penalty = PENALTY[match.contract] and PENALTY[match.contract](played.card) or 0;
			if penalty ~= 0 then
				taker.score = taker.score + penalty;
				match.captured[#match.captured + 1] = { seat = winner, card = played.card };
			end
		end
		match.last_trick, match.table, match.turn = match.table, {}, winner;
		if #taker.hand == 0 or #match.captured == PENALTY_CARDS[match.contract] then finish_hand(match, room); end
		return true;
	end
	local function move(match, room, index, kind, value)
		local ok = play_move(match, room, index, kind, value);
		if ok then match.last_action, match.last_actor = kind, index; end
		return ok;
	end
	-- The computer's seats play when their time has come: a bid of its kings, aces and hearts from
	-- the ten up (at least 2; as the last bid, at least what makes the total 11); the first
	-- contract left; the first card allowed, or a pass.
	local function bot_turns(match, room)
		local moved = false;
		while match.status == "playing" and (match.phase == "bidding" or match.phase == "choosing" or match.phase == "playing")
			and match.seats[match.turn + 1].player == "bot" and match.bot_due <= now() do
			local index = match.turn;
			local seat = match.seats[index + 1];
			if match.phase == "bidding" then
				local bid, total = 0, 0;
				for _, card in ipairs(seat.hand) do if card % 13 >= 11 or card // 13 == 2 and card % 13 >= 8 then bid = bid + 1; end end
				for _, other in ipairs(match.seats) do if other.bid > 0 then total = total + other.bid; end end
				if match.seats[(index + 1) % 4 + 1].bid >= 0 then bid = math.max(bid, 11 - total); end
				move(match, room, index, "bid", tostring(math.min(13, math.max(2, bid))));
			elseif match.phase == "choosing" then
				move(match, room, index, "choose", seat.remaining[1]);
			else
				local cards = legal_cards(match, index);
				move(match, room, index, cards[1] and "play" or "pass", tostring(cards[1] or ""));
			end
			match.revision, match.bot_due, moved = match.revision + 1, now() + 1, true;
		end
		return moved;
	end

	local function room_reply(room, user, reply)
		local r = room_state(s, room);
		local match = r.match;
		if match and bot_turns(match, room) then changed(room); end
		local expires = s.grants[room] and s.grants[room].expires_at or r.expires_at;
		reply:set { room = room, ["server-now"] = now(), ["expires-at"] = expires, enabled = s.policy.enabled,
			price = s.policy.price, revision = s.policy.revision, ["room-owner"] = room_affiliation(room, user) == "owner",
			["can-start"] = s.policy.enabled and expires > now() and not active(match) and not activity_restricted(room, user, id) };
		if not match then return; end
		local mine = seat_of(match, user);
		local bot_turn = match.status == "playing" and match.phase ~= "hand_finished" and match.phase ~= "contract_finished"
			and match.phase ~= "finished" and match.seats[match.turn + 1].player == "bot";
		local remaining = match.chooser and match.seats[match.chooser + 1].remaining or {};
		reply:add("match", { id = match.id, revision = match.revision, status = match.status, phase = match.phase,
			seat = mine, turn = match.turn, mode = match.mode, difficulty = match.difficulty, paused = false,
			ruleset = id, contract = match.contract, trump = match.trump, number = match.number,
			remaining = table.concat(remaining, ","), review_until = 0, bot_due = bot_turn and match.bot_due or 0,
			legal = mine == match.turn and match.phase == "playing" and table.concat(legal_cards(match, mine), ",") or "",
			last_action = match.last_action, last_actor = match.last_actor, reason = match.reason,
			winners = match.winners and table.concat(match.winners, ","), started_at = match.started,
			ended_at = match.ended_at, ended_by = match.ended_by });
		for index, seat in ipairs(match.seats) do
			reply:add("seat", { index = index - 1, player = seat.player, name = seat.player == "bot" and "" or player_name(s, seat.player),
				accepted = seat.accepted, team = match.mode == "partnership" and (index - 1) % 2 or index - 1,
				result = seat.result, scores = seat.score, bids = seat.bid, tricks = seat.tricks, hand_counts = #seat.hand,
				dealer = match.dealer == index - 1 and 1 or 0 });
		end
		for _, card in ipairs(mine and match.seats[mine + 1].hand or {}) do reply:add("card", { zone = "hand", id = card }); end
		for _, zone in ipairs { "table", "last_trick", "captured" } do
			for _, played in ipairs(match[zone]) do reply:add("card", { zone = zone, id = played.card, seat = played.seat }); end
		end
		for _, card in ipairs(match.layout) do reply:add("card", { zone = "layout", id = card }); end
		if match.layout_owner then reply:add("card", { zone = "layout_owners", id = match.layout_owner.card, seat = match.layout_owner.seat }); end
	end

	handlers.state = function(ctx, reply) room_reply(room_jid(ctx.args.room), ctx.user, reply); end
	handlers.start = function(ctx, reply)
		local a = ctx.args;
		local room = room_jid(a.room);
		local r = room_state(s, room);
		if r.match and r.match.id == a.id then room_reply(room, ctx.user, reply); return; end
		local probe = setmetatable({ root = st.stanza("query") }, getmetatable(reply));
		room_reply(room, ctx.user, probe);
		if probe.root.attr["can-start"] ~= "true" or (a.id or "") == "" then return "not-allowed"; end
		if a.mode ~= "partnership" and not (a.mode == "individual" and id == "trix") then return "bad-request"; end
		local seats, humans = { { player = ctx.user, accepted = true } }, false;
		for i = 1, 3 do
			local player = a["seat-" .. i] or "bot";
			if player ~= "bot" then
				player = user_jid(player);
				if not user_exists(player) or player == ctx.user then return "bad-request"; end
				humans = true;
			end
			seats[#seats + 1] = { player = player, accepted = player == "bot" };
		end
		for _, seat in ipairs(seats) do
			seat.score, seat.remaining = 0, {};
			for i, contract in ipairs(TRIX_CONTRACTS) do seat.remaining[i] = contract; end
		end
		r.match = { id = a.id, revision = 1, status = humans and "invited" or "playing", mode = a.mode,
			difficulty = a.difficulty or "easy", started = now(), seats = seats, bot_due = now() + 1 };
		-- Tarneeb's first dealer is seat 3, so the starter bids first; Trix's first kingdom is the starter's.
		if id == "tarneeb41" then r.match.dealer, r.match.trump = 2, 2; else r.match.chooser = 0; end
		next_hand(r.match);
		changed(room);
		room_reply(room, ctx.user, reply);
	end
	local function current(ctx)
		local room = room_jid(ctx.args.room);
		local match = room_state(s, room).match;
		if not match or match.id ~= ctx.args.id then return nil, "item-not-found"; end
		if number(ctx.args.revision, -1) ~= match.revision then return nil, "conflict"; end
		if not seat_of(match, ctx.user) then return nil, "forbidden"; end
		return match, room;
	end
	handlers.accept = function(ctx, reply)
		local match, room = current(ctx);
		if not match then return room; end
		if match.status ~= "invited" then return "not-allowed"; end
		match.seats[seat_of(match, ctx.user) + 1].accepted = true;
		local all = true;
		for _, seat in ipairs(match.seats) do all = all and seat.accepted; end
		if all then match.status, match.bot_due = "playing", now() + 1; end
		match.revision = match.revision + 1;
		changed(room);
		room_reply(room, ctx.user, reply);
	end
	handlers["end"] = function(ctx, reply)
		local match, room = current(ctx);
		if not match then return room; end
		if not active(match) then return "not-allowed"; end
		local ender = seat_of(match, ctx.user);
		local winners = {};
		for index = 0, 3 do
			if index ~= ender and index ~= partner(match, ender) then winners[#winners + 1] = index; end
		end
		close_match(match, room, winners, match.status == "playing" and "resigned" or "cancelled", ctx.user);
		changed(room);
		room_reply(room, ctx.user, reply);
	end
	handlers.move = function(ctx, reply)
		local match, room = current(ctx);
		if not match then return room; end
		if match.status ~= "playing" then return "not-allowed"; end
		if not move(match, room, seat_of(match, ctx.user), ctx.args.kind, ctx.args.value or "") then return "not-allowed"; end
		match.revision, match.bot_due = match.revision + 1, now() + 1;
		changed(room);
		room_reply(room, ctx.user, reply);
	end
	local function catalog(ctx, reply)
		reply:set { enabled = s.policy.enabled, price = s.policy.price, revision = s.policy.revision };
		reply:add("policy", { price = s.policy.price, revision = s.policy.revision, enabled = s.policy.enabled });
		for room, r in pairs(s.rooms) do
			if r.buyer == ctx.user then reply:add("subscription", { room = room, ["expires-at"] = r.expires_at }); end
		end
	end
	handlers.catalog = catalog;
	handlers.purchase = subscription_purchase(id, s, catalog);
	handlers.leaders = function(ctx, reply)
		for _, row in ipairs(leader_rows(s)) do
			reply:add("leader", { player = row.user, name = player_name(s, row.user), wins = row.stat.wins,
				losses = row.stat.losses, points = row.stat.points });
		end
	end
	handlers.history = function(ctx, reply)
		for i, round in ipairs(s.rounds) do
			if i > 50 then break; end
			reply:add("history", round);
		end
	end
	handlers.rules = function(ctx, reply) reply:set { game = id }; end
	-- The entertainment managers' dialog: the policy as its form reads it, its saving (at the
	-- revision read), and the revoking of a room, which ends the room's subscription and grant and
	-- keeps it from buying the game again for the days given.
	local function admin_policy(ctx, reply)
		reply:set { enabled = s.policy.enabled, price = s.policy.price, revision = s.policy.revision };
		reply:add("policy", { enabled = s.policy.enabled, rooms_only = s.policy.rooms_only, base_price = s.policy.price,
			offer_price = s.policy.offer_price, offer_start = s.policy.offer_start, offer_end = s.policy.offer_end,
			revision = s.policy.revision });
	end
	handlers.admin = function(ctx, reply)
		if not has_role(ctx.user, "entertainment") then return "forbidden"; end
		admin_policy(ctx, reply);
	end
	handlers.policy = function(ctx, reply)
		local a = ctx.args;
		if not has_role(ctx.user, "entertainment") then return "forbidden"; end
		if number(a.revision, -1) ~= s.policy.revision then return "conflict"; end
		local price = number(a.price, -1);
		if price < 0 or price ~= math.floor(price) or #(a.reason or "") < 3 then return "bad-request"; end
		s.policy.enabled, s.policy.rooms_only, s.policy.price = flag(a.enabled), flag(a["rooms-only"]), price;
		s.policy.offer_price, s.policy.offer_start, s.policy.offer_end = a["offer-price"], a["offer-start"], a["offer-end"];
		s.policy.revision = s.policy.revision + 1;
		table.insert(s.audit, 1, { id = new_id(), actor = ctx.user, view = "policy", reason = a.reason, at = now() });
		admin_policy(ctx, reply);
	end
	handlers.revoke = function(ctx, reply)
		local a = ctx.args;
		if not has_role(ctx.user, "entertainment") then return "forbidden"; end
		local room, days = room_jid(a.room), number(a.days, -1);
		if (room or "") == "" or days < 0 or days > 366 or #(a.reason or "") < 3 then return "bad-request"; end
		local r = room_state(s, room);
		r.expires_at, s.grants[room], r.barred_until = math.min(r.expires_at, now()), nil, now() + days * 86400;
		table.insert(s.audit, 1, { id = a.id or new_id(), actor = ctx.user, view = "revoke", room = room, reason = a.reason, at = now() });
		changed(room);
		admin_policy(ctx, reply);
	end
	serve(NS, dispatch(handlers));
end
card_service("tarneeb41");
card_service("trix");

---------------------------------------------------------------------------------------------------
-- selvitia:game-rewards:1: rewards an owner or entertainment manager defines for a level of a
-- track (global, or one game's experience); a player's reward turns pending once the level is
-- reached (at a result, or at a sync for a retroactive one), and is delivered when claimed.
local rewards = table_for("game_rewards");
rewards.definitions, rewards.owned, rewards.audit = rewards.definitions or {}, rewards.owned or {}, rewards.audit or {};
local function track_level(user, track)
	local p = progress.players[user];
	local xp = p and (track == "global" and p.xp or p.services[track]) or 0;
	return xp // LEVEL_XP + 1;
end
function game_rewards_award(user, retroactive_only)
	local owned = rewards.owned[user] or {};
	rewards.owned[user] = owned;
	for did, d in pairs(rewards.definitions) do
		if d.active == "true" and not owned[did] and (not retroactive_only or d.retroactive == "true")
			and track_level(user, d.track) >= number(d.level, 1) then
			owned[did] = { id = did, status = "pending", at = now() };
		end
	end
end
local function definition_attrs(d)
	local a = {};
	for k, v in pairs(d) do a[k] = v; end
	return a;
end
serve("selvitia:game-rewards:1", function(ctx, reply)
	local a = ctx.args;
	if ctx.action == "catalog" then
		reply:set { ["next"] = "" };
		for _, d in pairs(rewards.definitions) do reply:add("definition", definition_attrs(d)); end
	elseif ctx.action == "configure" then
		if not (is_owner(ctx.user) or has_role(ctx.user, "entertainment")) then return "forbidden"; end
		local did = a.id or "";
		if did == "" or number(a.level, 0) < 1 or number(a.days, 0) < 1 then return "bad-request"; end
		local old = rewards.definitions[did];
		if number(a.revision, -1) ~= (old and old.revision or 0) then return "conflict"; end
		local d = { revision = (old and old.revision or 0) + 1 };
		for _, k in ipairs { "id", "track", "level", "kind", "product", "days", "valid-days", "title-ar", "title-en", "active", "retroactive" } do
			d[k] = a[k] or "";
		end
		rewards.definitions[did] = d;
		table.insert(rewards.audit, 1, { id = new_id(), actor = ctx.user, reward = did, reason = a.reason or "", at = now() });
		reply:add("definition", definition_attrs(d));
	elseif ctx.action == "sync" then
		game_rewards_award(ctx.user, true);
		reply:set { track = a.track, ["next"] = "" };
	elseif ctx.action == "owned" then
		reply:set { ["next"] = "" };
		for did, o in pairs(rewards.owned[ctx.user] or {}) do
			local d = rewards.definitions[did];
			if d then
				local status = o.status;
				if status == "pending" and number(d["valid-days"], 0) > 0 and o.at + number(d["valid-days"], 0) * 86400 < now() then status = "expired"; end
				reply:add("reward", { id = did, level = d.level, days = d.days, kind = d.kind, product = d.product,
					["title-ar"] = d["title-ar"], ["title-en"] = d["title-en"], track = d.track, status = status,
					target = o.target, ["delivery-until"] = o.delivery_until });
			end
		end
	elseif ctx.action == "claim" then
		local o = (rewards.owned[ctx.user] or {})[a.id or ""];
		local d = rewards.definitions[a.id or ""];
		if not o or not d then return "item-not-found"; end
		if o.status ~= "pending" then return "not-allowed"; end
		local target = d.kind == "room-game" and room_jid(a.room) or ctx.user;
		if d.kind == "room-game" and (target or "") == "" then return "bad-request"; end
		o.status, o.target, o.delivery_until = "delivered", target, now() + number(d.days, 0) * 86400;
		table.insert(rewards.audit, 1, { id = new_id(), actor = ctx.user, reward = d.id, target = target, at = now(), view = "deliveries" });
		reply:add("reward", { id = d.id, status = o.status, target = target, ["delivery-until"] = o.delivery_until });
	elseif ctx.action == "report" then
		if not (is_owner(ctx.user) or has_role(ctx.user, "entertainment")) then return "forbidden"; end
		for _, event in ipairs(rewards.audit) do
			if a.view ~= "deliveries" or event.view == "deliveries" then reply:add("event", event); end
		end
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- selvitia:room-activity:1: the room's drawing relay and its points. A room's owner or admin starts
-- a relay round and may stop it; its four parts (a phrase, a sketch of it, a description of the
-- sketch, a sketch of that) are written in turn, the first by the starter and each next one by an
-- occupant of the room who has written none of the round yet, else by one who did not write the
-- part before (one who lets the part's two minutes pass loses the turn to another occupant). The
-- one whose turn it is sees the part before, everyone sees his own, and all parts show once the
-- round is complete. Each part written earns its author 5 points in the room ("draw"); the room's
-- points (a level each 100), its leaders by week or month, the rooms' board, one's own log, the
-- hide-my-name switch, and the owner's or admin's reversal of a grant are computed from them.
-- A room's owner or admin may bar an occupant from an activity (see activity_restricted above);
-- the app lists no installations to the server, so none is listed here.
-- Its other activities (drawing, questions, quizzes) are not played by this stand-in: their reads
-- answer empty and their writes are refused as not implemented.
activity.relays, activity.events, activity.hidden = activity.relays or {}, activity.events or {}, activity.hidden or {};
local RELAY_SECONDS, PART_POINTS, LEVEL_POINTS = 120, 5, 100;
local PERIOD = { week = 7 * 86400, month = 30 * 86400 };

local function manages(room, user)
	local affiliation = room_affiliation(room, user);
	return affiliation == "owner" or affiliation == "admin";
end
-- The occupant whose turn the current part is, chosen when the part opens or its time has passed.
local function relay_turn(room, relay)
	if relay.step > 3 then return nil; end
	local occupants = {};
	for _, occupant in ipairs(room_occupants(room)) do
		if not activity_restricted(room, occupant.jid, "relay") then occupants[#occupants + 1] = occupant.jid; end
	end
	table.sort(occupants);
	local expired, newcomer = now() > relay.deadline, false;
	for _, jid in ipairs(occupants) do newcomer = newcomer or not relay.authors[jid]; end
	if relay.turn and contains(occupants, relay.turn) and not expired and not (relay.authors[relay.turn] and newcomer) then
		return relay.turn;
	end
	local last = relay.parts[#relay.parts] and relay.parts[#relay.parts].author;
	local choice;
	for _, rule in ipairs { function(jid) return not relay.authors[jid]; end, function(jid) return jid ~= last; end, function() return true; end } do
		for _, jid in ipairs(occupants) do
			if not choice and rule(jid) and (jid ~= relay.turn or #occupants == 1) then choice = jid; end
		end
	end
	if choice ~= relay.turn then relay.turn, relay.deadline = choice, now() + RELAY_SECONDS; end
	return relay.turn;
end
local function relay_reply(room, user, reply)
	local relay = activity.relays[room];
	reply:set { room = room, manage = manages(room, user) };
	if not relay then return; end
	local turn = relay_turn(room, relay);
	reply:set { round = relay.round, step = relay.step, turn = turn == user,
		seconds = relay.step <= 3 and math.max(0, relay.deadline - now()) or 0 };
	for _, part in ipairs(relay.parts) do
		if relay.step > 3 or part.author == user or turn == user and part.step == relay.step - 1 then
			if part.step % 2 == 0 then
				reply:add("part", { step = part.step, value = part.value });
			else
				for _, stroke in ipairs(part.strokes) do reply:add("part", { step = part.step, points = stroke }); end
			end
		end
	end
end
local function award(room, user, source, points)
	table.insert(activity.events, 1, { event = new_id(), room = room, account = user, source = source, points = points, stamp = now() });
end
-- Points by account in a room (or all rooms, by room) within a period.
local function points_by(room, period, key)
	local since, totals = now() - (PERIOD[period] or PERIOD.week), {};
	for _, e in ipairs(activity.events) do
		if (not room or e.room == room) and e.stamp >= since then totals[e[key]] = (totals[e[key]] or 0) + e.points; end
	end
	local rows = {};
	for k, points in pairs(totals) do rows[#rows + 1] = { key = k, points = points }; end
	table.sort(rows, function(x, y) return x.points > y.points or x.points == y.points and x.key < y.key; end);
	return rows, totals;
end

local activity_handlers = {};
activity_handlers["relay-state"] = function(ctx, reply) relay_reply(room_jid(ctx.args.room), ctx.user, reply); end
activity_handlers["relay-start"] = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	local relay = activity.relays[room];
	if not manages(room, ctx.user) then return "forbidden"; end
	if relay and relay.step <= 3 then return "conflict"; end
	activity.relays[room] = { round = new_id(), step = 0, turn = ctx.user, deadline = now() + RELAY_SECONDS, parts = {}, authors = {} };
	relay_reply(room, ctx.user, reply);
end
activity_handlers["relay-stop"] = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	local relay = activity.relays[room];
	if not manages(room, ctx.user) then return "forbidden"; end
	if not relay or relay.round ~= ctx.args.round or relay.step > 3 then return "conflict"; end
	relay.step, relay.turn = 5, nil;
	relay_reply(room, ctx.user, reply);
end
activity_handlers["relay-submit"] = function(ctx, reply)
	local a, room = ctx.args, room_jid(ctx.args.room);
	local relay = activity.relays[room];
	if not relay or relay.round ~= a.round or tostring(relay.step) ~= a.step then return "conflict"; end
	if activity_restricted(room, ctx.user, "relay") then return "forbidden"; end
	if relay_turn(room, relay) ~= ctx.user then return "not-allowed"; end
	local value = a.value or "";
	local part = { step = relay.step, author = ctx.user };
	if relay.step % 2 == 0 then
		part.value = value:match("^%s*(.-)%s*$");
		if part.value == "" or #part.value > 320 then return "bad-request"; end
	else
		part.strokes = {};
		for stroke in value:gmatch("[^;]+") do part.strokes[#part.strokes + 1] = stroke; end
		if #part.strokes == 0 or #part.strokes > 24 then return "bad-request"; end
	end
	relay.parts[#relay.parts + 1], relay.authors[ctx.user] = part, true;
	relay.step, relay.turn = relay.step + 1, nil;
	award(room, ctx.user, "draw", PART_POINTS);
	relay_reply(room, ctx.user, reply);
end
activity_handlers.activity = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	local total, weekly = 0, 0;
	for _, e in ipairs(activity.events) do
		if e.room == room then
			total = total + e.points;
			if e.stamp >= now() - PERIOD.week then weekly = weekly + e.points; end
		end
	end
	local level = math.max(0, total) // LEVEL_POINTS + 1;
	local rows, totals = points_by(room, ctx.args.period, "account");
	local rank = 0;
	for i, row in ipairs(rows) do if row.key == ctx.user then rank = i; end end
	reply:set { room = room, level = level, total = total, weekly = weekly, ["next-level"] = level * LEVEL_POINTS,
		personal = totals[ctx.user] or 0, ["personal-rank"] = rank, hidden = activity.hidden[ctx.user] == true,
		["can-restrict"] = manages(room, ctx.user), ["can-correct"] = manages(room, ctx.user) };
	for i, row in ipairs(rows) do
		if i > 10 then break; end
		if not activity.hidden[row.key] then reply:add("leader", { label = local_part(row.key), points = row.points }); end
	end
end
activity_handlers["room-leaders"] = function(ctx, reply)
	for i, row in ipairs((points_by(nil, ctx.args.period, "room"))) do
		if i > 20 then break; end
		reply:add("leader", { room = row.key, points = row.points });
	end
end
activity_handlers["personal-log"] = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	for _, e in ipairs(activity.events) do
		if e.room == room and e.account == ctx.user then reply:add("event", { source = e.source, points = e.points, stamp = e.stamp }); end
	end
end
activity_handlers["leader-visibility"] = function(ctx, reply)
	activity.hidden[ctx.user] = ctx.args.hidden == "true";
	reply:set { hidden = activity.hidden[ctx.user] };
end
activity_handlers["point-correction-list"] = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	if not manages(room, ctx.user) then return "forbidden"; end
	for _, e in ipairs(activity.events) do
		if e.room == room and e.points > 0 and not e.reversed then
			reply:add("grant", { event = e.event, account = e.account, points = e.points, stamp = e.stamp });
		end
	end
end
activity_handlers["point-reverse"] = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	if not manages(room, ctx.user) then return "forbidden"; end
	for _, e in ipairs(activity.events) do
		if e.event == ctx.args.event and e.room == room and e.account == ctx.args.account and e.points > 0 and not e.reversed then
			e.reversed = true;
			award(room, e.account, "correction", -e.points);
			reply:set { reversed = true };
			return;
		end
	end
	return "item-not-found";
end
local RESTRICTED = { drawing = true, questions = true, relay = true, xo = true, chess = true, tarneeb41 = true, trix = true };
-- The account behind a nickname of the room (or an account named outright).
local function occupant_account(room, nick)
	for _, occupant in ipairs(room_occupants(room)) do if occupant.nick == nick then return occupant.jid; end end
	local user = user_jid(nick);
	if user and user_exists(user) then return user; end
end
activity_handlers["activity-installations"] = function(ctx)
	if not manages(room_jid(ctx.args.room), ctx.user) then return "forbidden"; end
end
activity_handlers["activity-restriction"] = function(ctx, reply)
	local a, room = ctx.args, room_jid(ctx.args.room);
	if not manages(room, ctx.user) then return "forbidden"; end
	if not RESTRICTED[a.feature or ""] or (a.kind ~= "account" and a.kind ~= "installation") then return "bad-request"; end
	local subject = a.kind == "installation" and a.installation or occupant_account(room, a.nick or "");
	if (subject or "") == "" then return "item-not-found"; end
	local target = restriction_target(room, a.feature, a.kind, subject);
	local r = activity.restrictions[target] or { revision = 0, ends = 0 };
	if ctx.type == "set" then
		local hours = number(a.hours, -1);
		if a.target ~= target or hours < 0 or hours > 720 or (a.reason or "") == "" then return "bad-request"; end
		if number(a.revision, -1) ~= r.revision then return "conflict"; end
		r = { revision = r.revision + 1, ends = hours > 0 and now() + hours * 3600 or 0, reason = a.reason, actor = ctx.user };
		activity.restrictions[target] = r;
	end
	reply:set { target = target, revision = r.revision, ["until"] = r.ends, nick = a.nick, feature = a.feature, kind = a.kind };
end
serve("selvitia:room-activity:1", function(ctx, reply)
	local handler = activity_handlers[ctx.action];
	if handler then return handler(ctx, reply); end
	if ctx.type == "set" then return "feature-not-implemented"; end
end);
