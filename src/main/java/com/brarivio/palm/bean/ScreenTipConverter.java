/*
 * XStream converter that builds a ScreenTip from a tip element's attributes and text. It acts only
 * once registered with an XStream instance.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ScreenTipConverter implements Converter{

	@Override
	public boolean canConvert(Class cls) {
		// Exact class match, so subclasses of ScreenTip are not handled here.
		return cls == ScreenTip.class;
	}

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		
		
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		ScreenTip screenTip = new ScreenTip();
		// getAttribute returns null for a missing attribute, so an absent desc or tipCode leaves
		// that field null.
		screenTip.setDesc(reader.getAttribute("desc"));
		screenTip.setTipCode(reader.getAttribute("tipCode"));
		screenTip.setTipContent(reader.getValue());
		return screenTip;
	}

}
