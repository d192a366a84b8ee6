/*
 * A RecyclerView row holder for a modmail conversation. Its constructor calls ButterKnife.bind,
 * which fills the four @BindView fields from itemView, so they are set as soon as construction
 * returns.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class BaseModmailConversationViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.subject)
  TextView subject;

  @BindView(R.id.highlighted)
  ImageView highlighted;

  @BindView(R.id.num_replies)
  TextView numReplies;

  @BindView(R.id.no_replies)
  TextView noReplies;

  public BaseModmailConversationViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
