/*
 * Builds a three-button save dialog for one media URI and hands the actual saving to
 * DownloadHelperFragment. Subclasses supply directories, settings, file name and MIME type through
 * the abstract methods. onCreate reads fileUri from saved state or arguments under the "uri" key,
 * and onSaveInstanceState writes it back. The default button writes to a document tree on API 21+
 * or to a file path otherwise, the neutral button uses the helper's directory picker, and the
 * negative button writes to a private directory marked with a .nomedia file.
 */
package com.syrevo.android.reddit.browser.download;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public abstract class BaseSaveMediaDialogFragment extends SafeDialogFragment {
	
	private static final String LOG_TAG = "BaseSaveMediaDialogFragment";
	
	private Unbinder unbinder;
	
	/**
	 * Stays null when there is neither saved state nor an arguments bundle.
	 */
	protected Uri fileUri;
	/**
	 * The question view and the private path view may be missing from the layout, so the binding
	 * looks them up as optional and the code checks them for null.
	 */
	@BindView(R.id.save_default_directory_question)
	TextView mSaveDefaultDirectoryQuestionView;
	@BindView(R.id.edit_button)
	ImageButton mEditDefaultButton;
	@BindView(R.id.directory)
	TextView mDefaultDirectoryPathTextView;
	@BindView(R.id.private_directory)
	TextView mPrivateDirectoryPathTextView;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("uri");
		} else if (getArguments() != null) {
			fileUri = getArguments().getParcelable("uri");
		}
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View layout = inflater.inflate(R.layout.save_image_dialog, (ViewGroup) getView(), false);
		// Binding happens here, on the layout given to the AlertDialog builder, and is undone in
		// onDestroyView.
		unbinder = ButterKnife.bind(this, layout);
		
		// Customize the question based on the media type
		if (mSaveDefaultDirectoryQuestionView != null)
			mSaveDefaultDirectoryQuestionView.setText(getDefaultDirectoryQuestionRes());
		
		// Set the edit button icon
		mEditDefaultButton.setImageResource(R.drawable.ic_edit_grey600_24dp);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.save_file)
				.setView(layout)
				.setPositiveButton(R.string.default_directory, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String defaultDirectoryPath;
						// The document-tree route is only used on API 21+ with a tree URI set; the
						// return below stops the path-based save from also running.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							final Uri defaultDirectoryUri = getDefaultDirectoryUri();
							if (defaultDirectoryUri != null) {
								// Get the actual file name
								final String fileName = getFileName(fileUri);
								
								// Save it!
								getMediaSaver().saveToDocumentDirectory(
										fileUri,
										DocumentFile.fromTreeUri(getContext(), defaultDirectoryUri),
										getMimeType(),
										fileName,
										false
								);
								return;
							}
						}
						
						defaultDirectoryPath = getDefaultDirectoryPath();
						// For example, an empty download path setting falls back to the subclass's
						// getDefaultDirectory.
						final File defaultDirectory = !TextUtils.isEmpty(defaultDirectoryPath) ?
								new File(defaultDirectoryPath)
								: getDefaultDirectory();
						
						getMediaSaver().saveToDirectory(
								fileUri,
								defaultDirectory,
								getMimeType(),
								true
						);
					}
				})
				.setNeutralButton(R.string.choose_directory, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The helper handles directory choice and saving, given the subclass's
						// public directory name.
						getMediaSaver().chooseDirectoryAndSave(fileUri, getPublicDirectoryName());
					}
				})
				.setNegativeButton(R.string.private_no_gallery, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							final Uri privateDirectoryUri = getPrivateDirectoryUri();
							if (privateDirectoryUri != null) {
								// Get the actual file name
								final String fileName = getFileName(fileUri);
								
								final DocumentFile privateDirectoryDocumentFile =
										DocumentFile.fromTreeUri(getContext(), privateDirectoryUri);
								
								DocumentFile nomediaFile = null;
								try {
									// Asks the provider for a document named ".nomedia"; if the
									// provider gives it a different name, the check below deletes
									// it.
									nomediaFile = privateDirectoryDocumentFile.createFile(
											"nomedia/nomedia",
											".nomedia"
									);
								} catch (SecurityException ignored) {}
								if (nomediaFile != null && !".nomedia".equals(nomediaFile.getName())) {
									// Delete it, it's not a .nomedia file
									nomediaFile.delete();
								}
								
								getMediaSaver().saveToDocumentDirectory(
										fileUri,
										privateDirectoryDocumentFile,
										getMimeType(),
										fileName,
										true
								);
								
							} else {
								// Tell them to select a private directory
								new AlertDialog.Builder(getContext())
										.setMessage(R.string.error_must_choose_private_directory)
										.setPositiveButton(R.string.ok, null)
										.show();
							}
						} else {
							// Less than Android 7
							final File privateDirectory = getPrivateDirectory();
							
							// When getPrivateDirectory returns null, this click saves nothing.
							if (privateDirectory != null) {
								// These cause the directory to be created if it didn't exist
								if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
									privateDirectory.mkdirs();
									// Drop a .nomedia file so media scanners skip this directory
									File nomedia = new File(privateDirectory, ".nomedia");
									try {
										nomedia.createNewFile();
										Timber.tag(LOG_TAG).d("Created .nomedia file");
									} catch (IOException e) {
										Timber.tag(LOG_TAG).d(e, "Couldn't create .nomedia file");
									}
								}
								
								getMediaSaver().saveToDirectory(
										fileUri,
										privateDirectory,
										getMimeType(),
										false
								);
							}
						}
					}
				});
		
		return builder.create();
	}
	
	protected abstract int getDefaultDirectoryQuestionRes();
	
	protected abstract String getFileName(Uri fileUri);
	
	protected abstract File getDefaultDirectory();
	
	protected abstract File getPrivateDirectory();
	
	protected abstract String getMimeType();
	
	@TargetApi(21)
	protected abstract Uri getDefaultDirectoryUri();
	
	@TargetApi(24)
	protected abstract Uri getPrivateDirectoryUri();
	
	protected abstract String getDefaultDirectoryPath();
	
	protected abstract String getPublicDirectoryName();
	
	/**
	 * The saver is looked up again on every call, in the fragment manager.
	 */
	protected DownloadHelperFragment getMediaSaver() {
		return DownloadHelperFragment.getInstance(getFragmentManager());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The labels are recomputed on every resume, not once when the dialog is built.
		updateDefaultDirectoryText();
		updatePrivateDirectoryText();
	}
	
	private void updateDefaultDirectoryText() {
		String defaultDirectory;
		// For example, with a tree URI set the label shows the tree's document name; with no URI
		// and an empty path setting it shows getDefaultDirectory's path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Uri defaultDirectoryUri = getDefaultDirectoryUri();
			if (defaultDirectoryUri != null) {
				defaultDirectory = DocumentFile.fromTreeUri(getContext(), defaultDirectoryUri).getName();
			} else {
				defaultDirectory = getDefaultDirectoryPath();
			}
		} else {
			defaultDirectory = getDefaultDirectoryPath();
		}
		
		if (TextUtils.isEmpty(defaultDirectory)) {
			defaultDirectory = getDefaultDirectory().getPath();
		}
		
		mDefaultDirectoryPathTextView.setText(defaultDirectory);
	}
	
	private void updatePrivateDirectoryText() {
		// Below API 24, or when the layout has no private path view, the label keeps its inflated
		// text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mPrivateDirectoryPathTextView != null) {
			final Uri privateDirectoryUri = getPrivateDirectoryUri();
			if (privateDirectoryUri != null) {
				mPrivateDirectoryPathTextView.setText(R.string.private_directory_is_set);
			} else {
				mPrivateDirectoryPathTextView.setText(R.string.private_directory_not_set);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "uri" key that onCreate reads, so the URI survives being recreated.
		outState.putParcelable("uri", fileUri);
	}
	
	@Override
	public void onDestroyView() {
		// unbinder is null if onCreateDialog never ran.
		if (unbinder != null)
			unbinder.unbind();
		super.onDestroyView();
	}
	
}
