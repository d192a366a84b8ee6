-- Sunrise: the thread rows of the threads list, title and score.

function newView(builder)
    local row = builder:beginLinearLayout("lua_thread_row")
    row:setPadding("12dp")
    builder:addTextView("lua_thread_score")
    builder:addTextView("lua_thread_title"):setTextColor(redditisfun.TEXT_COLOR_PRIMARY)
    builder:endLinearLayout()
end

function bindView(holder, thread, list)
    holder:getView("lua_thread_score"):setText(tostring(thread:getScore()) .. "  ")
    holder:getView("lua_thread_title"):setText(thread:getTitle())
    holder:getView("lua_thread_row"):setOnClick("clickThread")
end
