/*
 * Reads level XML through XMLAssets on an in-memory document and checks ObjectType name lookup.
 * The first test parses a small string with the JDK DOM parser and gives the root element to
 * XMLAssets, whose getChildNodeAt counts only children with the given name, so the <other/>
 * between the two levels is skipped. The second test maps each enum constant from its own name.
 */
package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import ni.xml.XMLAssets;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * How level data is read: XMLAssets lookups and ObjectType names.
 */
public class LevelDataTest
{
	@Test
	public void xmlLookupsCountSameNamedChildrenAndParseValues() throws Exception
	{
		String text = "<world><level><time_dispo>90</time_dispo><background> a.jpg </background></level>"
				+ "<other/><level><carac type=\"COIN\" is_tween=\"TRUE\" from_x=\"12\"/></level></world>";
		XMLAssets xml = new XMLAssets(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement());

		// Index 1 is the second <level>; index 2 is past the end and gives null instead of
		// throwing.
		Node second = xml.getChildNodeAt("level", 1);
		assertNull(xml.getChildNodeAt("level", 2));
		assertEquals(2, xml.getChildNodes(xml.m_root, "level").size());
		Node first = xml.getChildNodeAt("level", 0);
		assertEquals(90, xml.getChildNodeIntContent(first, "time_dispo"));
		// The background text " a.jpg " comes back trimmed, and time_dispo parses to the int 90.
		assertEquals("a.jpg", xml.getChildNodeStringContent(first, "background"));

		Node carac = xml.getChildNode(second, "carac");
		// "TRUE" in capitals reads as true.
		assertTrue(xml.getAttributBooleanValue(carac, "is_tween"));
		assertEquals(12, xml.getAttributIntValue(carac, "from_x"));
	}

	@Test
	public void objectTypesMapByTheirExactName()
	{
		for (ObjectType type : ObjectType.values())
			assertSame(type, ObjectType.getObjectType(type.name()));
		// Lower-case "coin" finds nothing, so the lookup is case-sensitive and an unknown name
		// gives null.
		assertNull(ObjectType.getObjectType("coin"));
	}
}
