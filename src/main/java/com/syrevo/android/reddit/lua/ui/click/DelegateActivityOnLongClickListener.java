/*
 * Routes a long click to a public method on the view's context, named through setMethodName, and
 * turns that method's result into the consumed flag the view expects.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.content.Context;
import android.view.View;

public class DelegateActivityOnLongClickListener implements View.OnLongClickListener {

	private String methodName;
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	@Override
	public boolean onLongClick(View v) {
		try {
			Context c = v.getContext();
			Object result = c.getClass().getMethod(methodName, View.class).invoke(c, v);
			// invoke boxes a boolean return value, so a method declared to return boolean decides
			// consumption here. A void method yields null and falls through.
			if (result instanceof Boolean) {
				return ((Boolean) result).booleanValue();
			}
			return true; // non-boolean result counts as consumed
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + methodName + "(View) in class " + v.getContext().getClass(), e);
		} catch (Exception e) {
			throw new RuntimeException("could not invoke " + methodName + "(View) in class " + v.getContext().getClass(), e);
		}
	}

}
