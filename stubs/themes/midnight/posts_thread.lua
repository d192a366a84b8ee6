-- Midnight: the thread rows of the threads list.

function newView(builder)
    local row = builder:beginLinearLayout("lua_thread_row")
    row:setOrientation("vertical")
    row:setPadding("8dp")
    local title = builder:addTextView("lua_thread_title")
    title:setTextSize(redditisfun.TEXT_SIZE_MEDIUM)
    title:setTextColor(redditisfun.TEXT_COLOR_PRIMARY)
    builder:addTextView("lua_thread_info"):setTextColor(redditisfun.TEXT_COLOR_SECONDARY)
    builder:beginLinearLayout()
    builder:addButtonSmall("lua_thread_up"):setText("+")
    builder:addTextView("lua_thread_score")
    builder:addButtonSmall("lua_thread_down"):setText("-")
    builder:addButtonSmall("lua_thread_comments"):setText("Comments")
    builder:endLinearLayout()
    builder:endLinearLayout()
end

function bindView(holder, thread, list)
    holder:getView("lua_thread_title"):setText(thread:getTitle())
    holder:getView("lua_thread_info"):setText("r/" .. thread:getSubreddit() .. " by " .. thread:getAuthor())
    holder:getView("lua_thread_score"):setText(tostring(thread:getScore()))
    holder:getView("lua_thread_up"):setOnClick("voteUp")
    holder:getView("lua_thread_down"):setOnClick("voteDown")
    holder:getView("lua_thread_comments"):setOnClick("openComments")
    local row = holder:getView("lua_thread_row")
    -- A long press on the row saves the thread (or unsaves a saved one).
    row:setOnLongClick(function(view) view:onClick("saveThread") end)
    row:setTag("list", list)
end

-- A swipe to the right votes the thread up, to the left down; the row then comes back.
function onSwiped(holder, thread, direction)
    if direction == 8 then
        holder:getView("lua_thread_up"):onClick("voteUp")
    else
        holder:getView("lua_thread_down"):onClick("voteDown")
    end
    holder:getView("lua_thread_row"):getTag("list"):notifyItemChanged()
end
