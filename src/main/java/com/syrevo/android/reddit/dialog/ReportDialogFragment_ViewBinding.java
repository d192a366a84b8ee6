/*
 * Finds the fragment's views in the inflated layout and assigns them to its fields. It also routes
 * checked-state changes of the "other" button to onReportReasonOtherCheckedChanged. unbind clears
 * all of these so the fragment no longer holds its views.
 */
package com.syrevo.android.reddit.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ReportDialogFragment_ViewBinding implements Unbinder {
  private ReportDialogFragment target;

  /**
   * The view is kept so unbind can detach its listener.
   */
  private View otherReasonView;

  public ReportDialogFragment_ViewBinding(final ReportDialogFragment target, final View source) {
    this.target = target;

    // findRequiredView throws if the layout lacks the id, and the quoted text names the field in
    // that error.
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mReportReasonsRadioGroup = Utils.findRequiredViewAsType(source, R.id.report_reasons_radio_group, "field 'mReportReasonsRadioGroup'", RadioGroup.class);
    this.otherReasonView = Utils.findRequiredView(source, R.id.report_reason_other, "field 'mOtherReasonRadioButton' and method 'onReportReasonOtherCheckedChanged'");
    target.mOtherReasonRadioButton = Utils.castView(this.otherReasonView, R.id.report_reason_other, "field 'mOtherReasonRadioButton'", RadioButton.class);
    ((CompoundButton) this.otherReasonView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onReportReasonOtherCheckedChanged(isChecked);
      }
    });
    target.mOtherReasonEditText = Utils.findRequiredViewAsType(source, R.id.other_reason, "field 'mOtherReasonEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    ReportDialogFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mProgressView = null;
    target.mReportReasonsRadioGroup = null;
    target.mOtherReasonRadioButton = null;
    target.mOtherReasonEditText = null;

    ((CompoundButton) this.otherReasonView).setOnCheckedChangeListener(null);
    this.otherReasonView = null;
  }
}
