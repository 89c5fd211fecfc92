/*
 * Stand-in for the EditText validation library's EditTextValidator, which no registry serves.
 * A small working replacement: validate() runs each model's rule on its field's text and stops at the
 * first that fails; with a button set, execute() keeps the button enabled only while every rule passes,
 * re-checking as the text changes.
 */
package com.cndemoz.avalidations;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EditTextValidator {

	private final Context context;
	private final List<ValidationModel> models = new ArrayList<ValidationModel>();
	private View button;

	public EditTextValidator(Context context) {
		this.context = context;
	}

	public EditTextValidator setButton(View button) {
		this.button = button;
		return this;
	}

	public EditTextValidator add(ValidationModel model) {
		models.add(model);
		return this;
	}

	public EditTextValidator execute() {
		if (button != null) {
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					button.setEnabled(validate());
				}
			};
			for (ValidationModel model : models) {
				model.editText.addTextChangedListener(watcher);
			}
			button.setEnabled(validate());
		}
		return this;
	}

	public boolean validate() {
		for (ValidationModel model : models) {
			if (!model.executor.doValidate(context, model.editText.getText().toString())) {
				return false;
			}
		}
		return true;
	}
}
