package com.syrevo.android.reddit.mail;

import android.view.View;

/**
 * Sends a long click on the mark unread button to cheatSheet on the bound holder and returns its
 * result.
 */
class MessageItemViewHolder$$ViewBinder$6 implements View.OnLongClickListener {
  final MessageItemViewHolder$$ViewBinder binder;

  final MessageItemViewHolder target;

  MessageItemViewHolder$$ViewBinder$6(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
    this.binder = binder;
    this.target = holder;
  }

  @Override
  public boolean onLongClick(View view) {
    return target.cheatSheet(view);
  }
}
