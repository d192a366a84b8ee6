package com.syrevo.android.reddit.mail;

import android.view.View;

class MessageViewHolder$$ViewBinder$7 implements View.OnLongClickListener {
  final MessageViewHolder$$ViewBinder binder;
  final MessageViewHolder holder;

  MessageViewHolder$$ViewBinder$7(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
    this.binder = binder;
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View view) {
    // Passes on cheatSheet's result, so the long press is consumed only when a toast showed.
    return holder.cheatSheet(view);
  }
}
