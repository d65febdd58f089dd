/*
 * A text element whose shown text is filled from a variable provider, looked up under the name
 * given in its databinding attribute.
 */
package com.allevan.gml.atomic;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;
import com.allevan.interfaces.IDataBinding;
import com.allevan.interfaces.IText;
import com.allevan.interfaces.IVarProvider;

public class GmlAtomText extends GmlElemBase implements IDataBinding, IText {
	private String text;
	private String dataBinder;

	public GmlAtomText() {
		setText("");
		dataBinder = "";
	}
	
	public GmlAtomText(GmlAttributes attributes) {
		super(attributes);
		
		// The text stays empty until replaceText is called.
		setText("");
		dataBinder = attributes.getDataBinding();
	}

	public String getDataBinder() {
		return dataBinder;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void replaceText(IVarProvider iVarProvider) {
		// Looks up the bound name, for example "" from the default constructor; a null result
		// clears the text, and any other value is shown through its toString.
		Object obj = iVarProvider.get(dataBinder);
		if (obj != null)
			setText(obj.toString());
		else
			setText("");
	}
}
