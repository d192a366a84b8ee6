-- Midnight: the comment rows of the comments screen, indented by depth.

function newView(builder)
    local row = builder:beginLinearLayout("lua_comment_row")
    row:setOrientation("vertical")
    builder:addTextView("lua_comment_author"):setTextColor(redditisfun.TEXT_COLOR_SECONDARY)
    builder:addTextView("lua_comment_body")
    builder:beginLinearLayout()
    builder:addButtonSmall("lua_comment_up"):setText("+")
    builder:addTextView("lua_comment_score")
    builder:addButtonSmall("lua_comment_down"):setText("-")
    builder:endLinearLayout()
    builder:endLinearLayout()
end

function bindView(holder, comment, list)
    local row = holder:getView("lua_comment_row")
    row:setPadding((8 + 12 * comment:getNestingLevel()) .. "dp", "8dp", "8dp", "8dp")
    holder:getView("lua_comment_author"):setText(comment:getAuthor())
    holder:getView("lua_comment_body"):setText(comment:getBody())
    holder:getView("lua_comment_score"):setText(tostring(comment:getUps() - comment:getDowns()))
    holder:getView("lua_comment_up"):setOnClick("voteUp")
    holder:getView("lua_comment_down"):setOnClick("voteDown")
    -- A long press on the comment saves it.
    row:setOnLongClick(function(view) view:onClick("saveComment") end)
    row:setTag("list", list)
end

-- A swipe to the right votes the comment up, to the left down; the row then comes back.
function onSwiped(holder, comment, direction)
    if direction == 8 then
        holder:getView("lua_comment_up"):onClick("voteUp")
    else
        holder:getView("lua_comment_down"):onClick("voteDown")
    end
    holder:getView("lua_comment_row"):getTag("list"):notifyItemChanged()
end
