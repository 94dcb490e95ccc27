/*
 * Checks that Tools.desINI turns a four-item text into one Properties per [ItemN] section and
 * gathers picture ids into its static fields.
 */
package com.melleren.somewhere.pl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class ToolsTest
{
	@Test
	public void desINIParsesItemsAndCollectsPictureIds()
	{
		// Lines end in CR LF. Item2's URL holds '=' and '&', and the assertions expect its value
		// to be kept whole after the key. Item4 adds p3 after Item3's p1 and p2.
		String ini = "[Item1]\r\nStyle=1\r\nTitle=Hours\r\nContent=9:00-22:00\r\n"
				+ "[Item2]\r\nStyle=2\r\nTitle=Menu\r\nLinkURL=http://shop.example/m?id=1&p=2\r\n"
				+ "[Item3]\r\nStyle=3\r\nTitle=Photos\r\nImgCount=2\r\n"
				+ "Img_1_ID=p1\r\nImg_1_Dec=Front\r\nImg_2_ID=p2\r\nImg_2_Dec=Hall\r\n"
				+ "[Item4]\r\nStyle=3\r\nTitle=Dishes\r\nImgCount=1\r\nImg_1_ID=p3\r\nImg_1_Dec=Soup\r\n";

		Properties pro = Tools.desINI(ini, 4);

		Properties text = (Properties) pro.get("Item1");
		assertEquals("1", text.getProperty("Style"));
		assertEquals("Hours", text.getProperty("Title"));
		assertEquals("9:00-22:00", text.getProperty("Content"));
		Properties link = (Properties) pro.get("Item2");
		assertEquals("2", link.getProperty("Style"));
		assertEquals("http://shop.example/m?id=1&p=2", link.getProperty("LinkURL"));
		Properties pictures = (Properties) pro.get("Item3");
		assertEquals("3", pictures.getProperty("Style"));
		assertEquals("2", pictures.getProperty("ImgCount"));
		assertEquals("p2", pictures.getProperty("Img_2_ID"));
		assertEquals("Hall", pictures.getProperty("Img_2_Dec"));
		// The ids run over all picture items in item order, as ShopDetailTab numbers its images.
		assertEquals(Arrays.asList("p1", "p2", "p3"), Tools.picSB);
		// picCount counts the pictures of both style-3 items together: 2 from Item3 and 1 from
		// Item4.
		assertEquals(3, Tools.picCount);
	}
}
