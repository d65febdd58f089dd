/*
 * Inflates the library's layout resources into the custom view classes for GML pages, groups and
 * elements, casting each root view and filling it from the element model. Each element view stores
 * its model as its tag, and active labels, buttons and links also get the event handler given at
 * construction. Views are inflated without a parent, so the caller attaches them.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.allevan.R;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.gml.elements.GmlElemComment;
import com.allevan.gml.elements.GmlElemDescription;
import com.allevan.gml.elements.GmlElemElement;
import com.allevan.gml.elements.GmlElemGroup;
import com.allevan.gml.elements.GmlElemLink;
import com.allevan.interfaces.IGmlEventHandler;

public class ViewFactory {
	private LayoutInflater inflater = null;
	private IGmlEventHandler iEventHandler = null;

	public ViewFactory(Context context, IGmlEventHandler iEventHandler) {
		// One LayoutInflater, taken from the constructor's context, serves every create call.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iEventHandler = iEventHandler;
	}

	public LinearLayout createGroupFrameTop(Context context) {
		//TODO: gml-..top, gml-..middle... 
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.zalvolio_gml_group_top, null);
		return v;
	}
	
	public LinearLayout createGroupFrameBottom(Context context) {
		//TODO: gml-..top, gml-..middle... 
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.zalvolio_gml_group_bottom, null);
		return v;
	}
	
	public LinearLayout createGroupFrameSeperator(Context context) {
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.zalvolio_gml_group_seperator, null);
		return v;
	}

	public GmlPage createPageFrame(Context context) {
		View view = inflater.inflate(R.layout.zalvolio_gml_page, null);
		// The page layout's root must be a GmlPage, or this cast throws ClassCastException.
		return (GmlPage)view;
	}

	public GmlGroup createGroupFrame(Context context, GmlElemGroup group) {
		GmlGroup v = (GmlGroup) inflater.inflate(R.layout.zalvolio_gml_group,
				null);
		v.setTitle(group.getTitle());

		return v;
	}

	public GmlActiveLabel createActiveLabelView(Context context,
			GmlElemActiveLabel element) {
		GmlActiveLabel v = (GmlActiveLabel) inflater.inflate(
				R.layout.zalvolio_gml_active_label, null);
		if (v != null) {
			v.setLabel(element.getLabel());
			v.setText(element.getText(), element.isActive());
			// The element model is stored as the view's tag, so code holding the view can read it
			// back with getTag.
			v.setTag(element);
			// The shared handler goes only to active labels, buttons and links; comment,
			// description and default text views get none.
			v.setEventHandler(iEventHandler);
		}

		return v;
	}
	
	public GmlDescription createDescriptionView(Context context,
			GmlElemDescription element) {
		GmlDescription v = (GmlDescription) inflater.inflate(
				R.layout.zalvolio_gml_description, null);
		if (v != null) {
			// Lines are joined with a blank line between them, e.g. ["a", "b"] gives "a\n\nb".
			// While s is still empty each line replaces it, so ["", "x"] gives "x", but an empty
			// later line still adds a separator.
			String s ="";
			String[] lines = element.getLines();
			for(int i=0; i< lines.length;i++)
			{
				if ( s.length() == 0) s = lines[i];
				else s += "\n\n" + lines[i];
			}
			v.setText(s);
			v.setTag(element);
			

		}
		return v;
	}

	public GmlComment createComment(Context context,
			GmlElemComment element) {
		GmlComment v = (GmlComment) inflater.inflate(
				R.layout.zalvolio_gml_comment, null);
		if (v != null) {
			v.setText(element.getText());
			v.setTag(element);
		}

		return v;
	}
	public GmlButton createButton(Context context,
			GmlElemButton element) {
		GmlButton v = (GmlButton) inflater.inflate(
				R.layout.zalvolio_gml_button, null);
		if (v != null) {
			v.setText(element.getText());
			v.setTag(element);
			v.setEventHandler(iEventHandler);
		}

		return v;
	}
	public GmlLink createLinkView(Context context, GmlElemLink element) {
		GmlLink v = (GmlLink) inflater.inflate(R.layout.zalvolio_gml_link,
				null);
		if (v != null) {
			v.setText(element.getText());
			v.setTag(element);
			v.setEventHandler(iEventHandler);
		}
		return v;
	}

	public GmlDescription createDescriptionViewView(Context context,
			GmlElemDescription element) {
		GmlDescription v = (GmlDescription) inflater.inflate(
				R.layout.zalvolio_gml_description, null);
		if (v != null) {
			String s ="";
			String[] lines = element.getLines();
			for(int i=0; i< lines.length;i++)
			{
					// Unlike createDescriptionView, lines are joined with no separator, so ["a",
					// "b"] gives "ab".
					s += lines[i];
			}	
			v.setText(s);
			v.setTag(element);

		}
		return v;
	}

	public GmlText createTextView(Context context, GmlElemElement element) {
		GmlText v = (GmlText) inflater.inflate(R.layout.zalvolio_gml_default,
				null);
		if (v != null) {
			// Shows element.toString() forced onto one line.
			v.setSingleLine(true);
			v.setText(element.toString());
			v.setTag(element);
		}

		return v;
	}
}
