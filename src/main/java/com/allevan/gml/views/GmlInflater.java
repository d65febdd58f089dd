/*
 * Holds the collaborators needed to turn parsed elements into views: the context, the event
 * handler, the variable provider and an optional custom element inflater. Each inflateX method
 * delegates to a ViewFactory built with the same context and handler. GmlPage and GmlPageAdapter
 * read the variable provider and element inflater back from this object on each use. So
 * setiVarProvider changes what later lookups see.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.allevan.gml.base.GmlElemBase;
import com.allevan.gml.elements.GmlElemActiveLabel;
import com.allevan.gml.elements.GmlElemButton;
import com.allevan.gml.elements.GmlElemComment;
import com.allevan.gml.elements.GmlElemDescription;
import com.allevan.gml.elements.GmlElemElement;
import com.allevan.gml.elements.GmlElemLink;
import com.allevan.gml.elements.GmlElemPage;
import com.allevan.interfaces.IGmlElementInflater;
import com.allevan.interfaces.IGmlEventHandler;
import com.allevan.interfaces.IOnClickAction;
import com.allevan.interfaces.IVarProvider;

public class GmlInflater {
	
	private ViewFactory viewFactory;
	private IGmlEventHandler iEventHandler;
	private IVarProvider iVarProvider;
	private IGmlElementInflater elementInflater;
	private View.OnClickListener onClickListener;
	private Context ct;
	
	public IVarProvider getiVarProvider() {
		return iVarProvider;
	}

	public void setiVarProvider(IVarProvider iVarProvider) {
		this.iVarProvider = iVarProvider;
	}

	public ViewFactory getViewFactory() {
		return viewFactory;
	}
	
	public IGmlElementInflater getElementInflater(){
		return elementInflater;
	}

	/**
	 * The ViewFactory receives the same event handler, so views it creates report to the handler
	 * passed here.
	 */
	public GmlInflater(Context ct, IGmlEventHandler iEventHandler, IVarProvider iVarProvider, IGmlElementInflater elementInflater) {
		this.ct = ct;
		viewFactory = new ViewFactory(ct, iEventHandler);
		this.iEventHandler = iEventHandler;
		this.iVarProvider = iVarProvider;
		this.elementInflater = elementInflater;
		
		// Resolves the element from the clicked view's tag and dispatches through the element's
		// own event handler rather than this inflater's. Views with no tag, or whose element is
		// not an IOnClickAction, are ignored.
		onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GmlElemBase elem = (GmlElemBase) v.getTag();
				if (elem != null && elem instanceof IOnClickAction) {
		    		IGmlEventHandler iEventHandler = elem.getElemEventHandler();
		    		IOnClickAction onClickAction = (IOnClickAction) elem;
		        	if (iEventHandler != null) {
		            	iEventHandler.gmlElemOnClick(onClickAction.getActionCode(), onClickAction.getActionParam(), elem);
		            }
	    		}
	    	}
		};
	}
	
	/**
	 * The page stores this inflater and its element in the tag. It builds its list only when
	 * attached to a window, reading both then. So the tag and inflater must be set before the view
	 * is attached.
	 */
	public GmlPage inflatePage(GmlElemPage page) {
		GmlPage result = viewFactory.createPageFrame(ct);		
        result.setOrientation(LinearLayout.VERTICAL);
		result.setGmlInflater(this);			
		result.setTag(page);
		return result;
	}
	
	public IGmlEventHandler getGmlEventHandler() {
		return iEventHandler;
	}

	public IVarProvider getVarProvider() {
		return iVarProvider;
	}
	
	public View inflateLink(GmlElemLink element) {
		return viewFactory.createLinkView(ct, element);
	}
	
	public View inflateDescription(GmlElemDescription element) {
		return viewFactory.createDescriptionView(ct, element);
	}

	public View inflateComment(GmlElemComment element) {
		return viewFactory.createComment(ct, element);
	}
	
	public View inflateButton(GmlElemButton element) {
		return viewFactory.createButton(ct, element);
	}	
	
	public View inflateActiveLabel(GmlElemActiveLabel element) {
		return viewFactory.createActiveLabelView(ct, element);
	}	

	public View inflateElement(GmlElemElement element) {
		element.getStyle();
		return viewFactory.createTextView(ct, element);
	}
}
