-- Stand-in for the Klipy API (api.klipy.com), the outside GIF and sticker service that
-- KlipyRepository calls. It is not Klipy: a small HTTP module of the local Prosody that serves the
-- four calls the app makes (v2/featured, v2/search, v2/posts, v2/registershare) over three plain
-- one-colour placeholder images, and the images themselves under /media/. A search matches the
-- words of an image's title. The app's key is accepted as sent.
-- Loaded as a component of its own host so that requests for api.klipy.com reach it:
--   Component "api.klipy.com" "klipy_stub"
-- with api.klipy.com in the test JVM's hosts file and in the server certificate's names.

local formdecode = require "util.http".formdecode;
local json = require "util.json";

local images = {
	{ id = "placeholder-red", title = "red placeholder square", file = "red.gif" };
	{ id = "placeholder-green", title = "green placeholder square", file = "green.gif" };
	{ id = "placeholder-blue", title = "blue placeholder square", file = "blue.gif" };
};

local bytes = {
	["red.gif"] = "\71\73\70\56\57\97\16\0\16\0\128\0\0\220\40\40\0\0\0\44\0\0\0\0\16\0\16\0\0\2\145\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\5\0\59";
	["green.gif"] = "\71\73\70\56\57\97\16\0\16\0\128\0\0\40\180\60\0\0\0\44\0\0\0\0\16\0\16\0\0\2\145\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\5\0\59";
	["blue.gif"] = "\71\73\70\56\57\97\16\0\16\0\128\0\0\40\80\220\0\0\0\44\0\0\0\0\16\0\16\0\0\2\145\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\4\8\16\32\64\128\0\1\2\5\0\59";
};

local shares = {};

local function base_url(event)
	return "https://" .. (event.request.headers.host or module.host);
end

local function media_item(event, image)
	local url = base_url(event) .. "/media/" .. image.file;
	local format = { url = url; dims = { 16, 16 } };
	return {
		id = image.id;
		title = image.title;
		content_description = image.title;
		media_formats = {
			tinygif = format; nanogif = format; preview = format;
			tinygif_transparent = format; nanogif_transparent = format;
		};
	};
end

local function params(event)
	return formdecode(event.request.url.query or "") or {};
end

local function reply(event, body)
	event.response.headers.content_type = "application/json";
	return json.encode(body);
end

-- Results from offset pos (a decimal string), at most limit of them, with the next offset when more remain.
local function page(event, list)
	local query = params(event);
	local limit = tonumber(query.limit) or 12;
	local first = (tonumber(query.pos) or 0) + 1;
	local results = {};
	for i = first, math.min(#list, first + limit - 1) do
		results[#results + 1] = media_item(event, list[i]);
	end
	local next = "";
	if first + limit - 1 < #list then next = tostring(first + limit - 1); end
	return reply(event, { results = results; next = next });
end

local function matches(image, q)
	for word in q:lower():gmatch("%S+") do
		if not image.title:find(word, 1, true) then return false; end
	end
	return true;
end

module:depends("http");
module:provides("http", {
	default_path = "/";
	route = {
		["GET /v2/featured"] = function (event)
			return page(event, images);
		end;
		["GET /v2/search"] = function (event)
			local q = params(event).q or "";
			local found = {};
			for _, image in ipairs(images) do
				if matches(image, q) then found[#found + 1] = image; end
			end
			return page(event, found);
		end;
		["GET /v2/posts"] = function (event)
			local wanted = {};
			for id in (params(event).ids or ""):gmatch("[^,]+") do wanted[id] = true; end
			local results = {};
			for _, image in ipairs(images) do
				if wanted[image.id] then results[#results + 1] = media_item(event, image); end
			end
			return reply(event, { result = true; results = results });
		end;
		["GET /v2/registershare"] = function (event)
			local id = params(event).id;
			if id then shares[id] = (shares[id] or 0) + 1; end
			return reply(event, { result = true });
		end;
		["GET /media/*"] = function (event, name)
			local data = bytes[name];
			if not data then return 404; end
			event.response.headers.content_type = "image/gif";
			return data;
		end;
	};
});
