/*
 * A title-less Dialog holding a ListView of the given strings; tapping a row passes that string to
 * OnCustomDialogListener.back and then closes the dialog.
 */
package com.yh.dzy.trustee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 类型选择对话框：列出给定的字符串，点哪一项就把它交给监听
 */
public class TypeDialog extends Dialog {

	private OnCustomDialogListener customDialogListener;
	private List<String> typeList;

	public TypeDialog(Context context, OnCustomDialogListener customDialogListener, List<String> typeList) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.typeList = typeList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, typeList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener from the constructor must be non-null; it is called before the
				// dialog closes.
				customDialogListener.back(typeList.get(position));
				dismiss();
			}
		});
		setContentView(listView);
	}

	public interface OnCustomDialogListener {
		public void back(String s);
	}
}
