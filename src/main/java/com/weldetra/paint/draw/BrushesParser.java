/*
 * Reads a brush_list XML stream with Android's SAX helpers and turns each brush child element into
 * a Brush, filling in defaults for missing attributes. The constructor only stores the stream.
 * parse registers a start listener, runs the parse, and the listener appends to the shared
 * brushesList as each element opens. parse returns that list, or null when anything inside parsing
 * throws.
 */
package com.weldetra.paint.draw;

import android.graphics.Color;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class BrushesParser {
	
	/**
	 * This list is a field and parse never clears it, so brushes from every run on the same
	 * instance build up here.
	 */
	List<Brush> brushesList = new ArrayList<Brush>();
	InputStream is;

	public BrushesParser(InputStream is) {
		this.is = is;
	}

	public List<Brush> parse(){
		RootElement root = new RootElement("brush_list");
	    Element brushElement = root.getChild("brush");
	    brushElement.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes) {
				String name = attributes.getValue("name");
				String colorLoad = attributes.getValue("color");
				int color;
				// A missing or empty color attribute falls back to black.
				if(colorLoad != null && !"".equals(colorLoad)){
					// Color.parseColor throws IllegalArgumentException on an unknown value, and
					// the catch below then makes parse return null.
					color = Color.parseColor(colorLoad);
				}else{
					color = Color.BLACK;
				}
				// The style string is kept as written and may be null.
				String style = attributes.getValue("style");
				
				
				String colorDrawString = attributes.getValue("draw_color");
				
				int colorDraw;
				if(colorDrawString != null && !"".equals(colorDrawString)){
					colorDraw = Color.parseColor(colorDrawString);
				}else{
					colorDraw = Color.BLACK;
				}
				
				String sizeString = attributes.getValue("size");
				
				int size;
				if(sizeString != null && !"".equals(sizeString)){
					// A non-numeric size throws NumberFormatException, which ends the whole parse
					// the same way a bad color does.
					size = Integer.parseInt(sizeString);
				}else{
					size = 12;
				}
				
				Brush brush = new Brush(name, color, style, colorDraw, size);
				
				brushesList.add(brush);
			}
	    });
	   
	    try {
	        // Xml.parse calls the listener synchronously, so brushesList is complete by the time
	        // it returns.
	        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	        return brushesList;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return null;
	}
}
