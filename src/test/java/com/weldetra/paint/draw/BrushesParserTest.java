/*
 * Checks that BrushesParser turns the brush elements of an XML stream into Brush objects, fills
 * defaults for missing or empty attributes, and gives null for the whole parse when one colour or
 * size is malformed.
 */
package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushesParserTest {

	/**
	 * Wraps the fragment in a brush_list root so each test can list bare brush elements; the bytes
	 * come from the platform default charset.
	 */
	static List<Brush> parse(String brushes) {
		return new BrushesParser(new ByteArrayInputStream(("<brush_list>" + brushes + "</brush_list>").getBytes())).parse();
	}

	@Test
	public void parsesBrushesWithTheirDefaults() {
		List<Brush> brushes = parse("<brush name='red' color='#FF0000' style='neon' draw_color='#00FF00' size='20'/>"
				+ "<other/><brush name='plain' color='' draw_color=''/><brush name='bare'/>");
		// Four elements go in, but only the three brush elements become brushes; the other element
		// is skipped.
		assertEquals(3, brushes.size());
		Brush red = brushes.get(0);
		assertEquals("red", red.getName());
		assertEquals(Color.RED, red.getColor());
		assertEquals("neon", red.getDrawMode());
		assertEquals(Color.GREEN, red.getDrawColor());
		assertEquals(20, red.getSize());
		Brush plain = brushes.get(1);
		assertEquals(Color.BLACK, plain.getColor());
		assertEquals(Color.BLACK, plain.getDrawColor());
		// Empty colour strings fall back to black, and with no size attribute the size is 12.
		assertEquals(12, plain.getSize());
		assertEquals(Color.BLACK, brushes.get(2).getColor());
		assertEquals(Color.BLACK, brushes.get(2).getDrawColor());
	}

	@Test
	public void givesNullOnABadColourOrNumber() {
		// One bad value gives null for the whole list, not a list without the bad brush.
		assertNull(parse("<brush name='a' color='reddish' draw_color='#000000'/>"));
		assertNull(parse("<brush name='a' color='#000000' draw_color='#000000' size='big'/>"));
	}
}
