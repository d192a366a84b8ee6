-- Midnight: the message rows of the inbox.

function newView(builder)
    local row = builder:beginLinearLayout("lua_message_row")
    row:setOrientation("vertical")
    row:setPadding("8dp")
    builder:addTextView("lua_message_subject"):setTextSize(redditisfun.TEXT_SIZE_MEDIUM)
    builder:addTextView("lua_message_from"):setTextColor(redditisfun.TEXT_COLOR_SECONDARY)
    builder:addTextView("lua_message_body")
    builder:endLinearLayout()
end

function bindView(holder, message, list)
    local subject = message:getSubject()
    if message:isNew() then
        subject = "* " .. subject
    end
    holder:getView("lua_message_subject"):setText(subject)
    holder:getView("lua_message_from"):setText("from " .. message:getAuthor())
    holder:getView("lua_message_body"):setText(message:getBody())
    -- A tap opens the message, which reads an unread one.
    local row = holder:getView("lua_message_row")
    row:setOnClick("onListItemClick")
    row:setTag("list", list)
end

-- A swipe marks the message unread again; the row then comes back.
function onSwiped(holder, message, direction)
    local row = holder:getView("lua_message_row")
    row:onClick("markUnread")
    row:getTag("list"):notifyItemChanged()
end
