-- Stand-in for the site server's instant-messaging extensions the viewer asks for, answered
-- from the "syrobex_directory" table of the configuration (details of each user):
--   * user directory search (XEP-0055, jabber:iq:search), announced as "syrobex:search:1";
--   * contact details through the dynamic roster IQ (http://jabber.org/protocol/dynamic-roster),
--     single or batched ("syrobex:dynamic-roster:batch:1");
--   * broadcasts ("syrobex:broadcast:1"): a get lists the groups and specialties, a set sends
--     the message to every directory user of the chosen groups, specialties or user ids.

local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local usermanager = require "core.usermanager";

local host = module.host;
local directory = module:get_option("syrobex_directory", {});

local details = {
	{ "full-name", "full" }, { "first-name", "first" }, { "middle-name", "middle" },
	{ "last-name", "last" }, { "primary-role-name", "role" }, { "job-function", "job" },
	{ "email", "email" }, { "phone1", "phone1" }, { "phone2", "phone2" },
	{ "address", "address" }, { "department", "department" }, { "specialties", "specialties" },
};

module:add_feature("jabber:iq:search");
module:add_feature("syrobex:search:1");
module:add_feature("http://jabber.org/protocol/dynamic-roster");
module:add_feature("syrobex:dynamic-roster:batch:1");
module:add_feature("syrobex:broadcast:1");

local function user_entry(username)
	return directory[username] or {};
end

-- search form
module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" })
		:tag("instructions"):text("Search the user directory"):up()
		:tag("x", { xmlns = "jabber:x:data", type = "form" })
		:tag("field", { type = "hidden", var = "FORM_TYPE" }):tag("value"):text("jabber:iq:search"):up():up();
	for _, name in ipairs({ "username", "first-name", "last-name" }) do
		reply:tag("field", { type = "text-single", var = name, label = name }):up();
	end
	event.origin.send(reply);
	return true;
end);

-- search
module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local query = event.stanza.tags[1];
	local form = query:get_child("x", "jabber:x:data");
	local terms = {};
	if form then
		for field in form:childtags("field") do
			if field.attr.var ~= "FORM_TYPE" then
				for value in field:childtags("value") do
					local text = (value:get_text() or ""):lower();
					if text ~= "" then terms[#terms + 1] = text; end
				end
			end
		end
	end
	local x = st.stanza("x", { xmlns = "jabber:x:data", type = "result" }):tag("reported")
		:tag("field", { var = "bare-address", label = "Address", type = "jid-single" }):up();
	for _, d in ipairs(details) do
		x:tag("field", { var = d[1], label = d[1], type = "text-single" }):up();
	end
	x:up();
	for username in usermanager.users(host) do
		local entry = user_entry(username);
		local haystack = { username:lower(), (entry.first or ""):lower(), (entry.last or ""):lower() };
		local found = #terms == 0;
		for _, term in ipairs(terms) do
			for _, value in ipairs(haystack) do
				if value:find(term, 1, true) then found = true; end
			end
		end
		if found then
			x:tag("item"):tag("field", { var = "bare-address" }):tag("value"):text(username .. "@" .. host):up():up();
			for _, d in ipairs(details) do
				if entry[d[2]] then
					x:tag("field", { var = d[1] }):tag("value"):text(entry[d[2]]):up():up();
				end
			end
			x:up();
		end
	end
	event.origin.send(st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" }):add_child(x));
	return true;
end);

-- dynamic roster: the details of the users asked for
local function add_item(parent, address)
	local bare = jid_bare(address);
	local username = bare and bare:match("^([^@]+)@");
	parent:tag("item", { jid = bare });
	if username then
		local entry = user_entry(username);
		for _, d in ipairs(details) do
			if entry[d[2]] then parent:tag(d[1]):text(entry[d[2]]):up(); end
		end
	end
	parent:up();
end

local function dynamic_roster(event)
	local query = event.stanza.tags[1];
	local reply = st.reply(event.stanza):tag("query", { xmlns = "http://jabber.org/protocol/dynamic-roster" });
	for child in query:childtags() do
		if child.name == "batch" then
			reply:tag("batch");
			for item in child:childtags("item") do add_item(reply, item.attr.jid); end
			reply:up();
		elseif child.name == "item" then
			add_item(reply, child.attr.jid);
		end
	end
	event.origin.send(reply);
	return true;
end

-- broadcast: what can be reached
local function broadcast_targets(event)
	local groups, specialties = {}, {};
	local reply = st.reply(event.stanza):tag("broadcast", { xmlns = "syrobex:broadcast:1" }):tag("to");
	for _, entry in pairs(directory) do
		if entry.group and not groups[entry.group] then
			groups[entry.group] = true;
			reply:tag("group", { id = entry.group }):up();
		end
		for specialty in (entry.specialties or ""):gmatch("%S+") do
			if not specialties[specialty] then
				specialties[specialty] = true;
				reply:tag("specialty", { id = specialty }):up();
			end
		end
	end
	event.origin.send(reply);
	return true;
end

-- broadcast: send
local function broadcast_send(event)
	local broadcast = event.stanza.tags[1];
	local to = broadcast:get_child("to");
	local message = broadcast:get_child("message", "jabber:client") or broadcast:get_child("message");
	local body = message and message:get_child_text("body");
	if not (to and body) then
		event.origin.send(st.error_reply(event.stanza, "modify", "bad-request"));
		return true;
	end
	local users, groups, specialties = {}, {}, {};
	for child in to:childtags() do
		if child.name == "user" then users[child.attr.id] = true;
		elseif child.name == "group" then groups[child.attr.id] = true;
		elseif child.name == "specialty" then specialties[child.attr.id] = true; end
	end
	local sender = event.stanza.attr.from or host;
	for username, entry in pairs(directory) do
		local chosen = users[username] or users[username .. "@" .. host] or (entry.group and groups[entry.group]);
		for specialty in (entry.specialties or ""):gmatch("%S+") do
			if specialties[specialty] then chosen = true; end
		end
		if chosen then
			module:send(st.message({ from = sender, to = username .. "@" .. host, type = "chat" }):tag("body"):text(body));
		end
	end
	event.origin.send(st.reply(event.stanza));
	return true;
end

-- the client sends these IQs without an address, so they reach its own account; accept both
for _, kind in ipairs({ "host", "self" }) do
	module:hook("iq-get/" .. kind .. "/http://jabber.org/protocol/dynamic-roster:query", dynamic_roster);
	module:hook("iq-get/" .. kind .. "/syrobex:broadcast:1:broadcast", broadcast_targets);
	module:hook("iq-set/" .. kind .. "/syrobex:broadcast:1:broadcast", broadcast_send);
end
