/*
 * Turns XML into a list of string maps, one map per record element. A record element is rootTag or
 * any element named info, and a record's fields are the elements named in childTag. Execute parses
 * from a string and executeFile from a system-id location. Both install a fresh handler and return
 * mapList, which startDocument recreates on every run, or return null on any parse error. The
 * handler starts a new map at each record start tag. It puts each listed child's text under its
 * tag name and each matching attribute under "attr" plus the name, then appends the map when the
 * record closes.
 */
package org.server.tool;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParse {
	private List<HashMap<String, String>> mapList;
	private String rootTag;
	private String[] childTag;

	public SAXParse(String rootTag, String[] childTag) {
		this.rootTag = rootTag;
		this.childTag = childTag;
	}

	public List<HashMap<String, String>> execute(String xmlSource) {

		StringReader sr = new StringReader(xmlSource);
		InputSource source = new InputSource(sr);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 得到SAX解析对象---PAXParser
			SAXParser parser = factory.newSAXParser();
			// 连接上解析对象---XMLReader
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			// 给解析对象定制个管家---DefaultHandler(),并调用这个对象
			reader.setContentHandler(new myHandler());
			// Parsing is synchronous, so mapList is complete when this returns.
			reader.parse(source);

		} catch (Exception e) {
			System.out.println("class SAXParse method execute occurs a error");
			return null;
		}
		return mapList;
	}

	public List<HashMap<String, String>> executeFile(String file) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 得到SAX解析对象---PAXParser
			SAXParser parser = factory.newSAXParser();
			// 连接上解析对象---XMLReader
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			// 给解析对象定制个管家---DefaultHandler(),并调用这个对象
			reader.setContentHandler(new myHandler());
			// A String passed to XMLReader.parse is treated as a system ID (a URI), not as raw
			// XML.
			reader.parse(file);
		} catch (Exception e) {
			System.out.println("class SAXParse method executeFile occurs a error");
			return null;
		}
		return mapList;

	}

	/**
	 * 默认处理类
	 */
	public class myHandler extends DefaultHandler {

		private HashMap<String, String> map;
		private String tagName;
		private StringBuilder tagValue = new StringBuilder();
		private boolean flag = false;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Appends, because a parser may deliver one element's text in several chunks; the
			// buffer is cleared at each start tag.
			tagValue.append(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Nothing is recorded before the first record element opens, because map is still null
			// then.
			if(childTag == null || rootTag == null || map == null)
				return;
			
			String s;
			// When the parser is not namespace-aware, localName is empty and the qualified name is
			// used instead.
			if (!localName.equals("")) {
				s = localName;
			} else {
				s = name;
			}

			// 判断是否为需要的子元素
			for (int i = 0; i < childTag.length; i++) {
				if (childTag[i].equals(s)) {
					// With childTag {"name"} and rootTag "hotel", <hotel><name>A</name></hotel>
					// yields [{name=A}]; a repeated child tag overwrites the earlier value.
					map.put(s, tagValue.toString());
					// Returning here means a tag listed as a child is never also treated as a
					// record end.
					return;
				}
			}
			// 如果是根元素
			if (s.equals(rootTag) || s.equals("info")) {
				mapList.add(map);
			}

		}

		/**
		 * 文件读取前，init mapList
		 */
		@Override
		public void startDocument() throws SAXException {

			mapList = new ArrayList<HashMap<String, String>>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			tagValue.setLength(0);
			// With a null rootTag no map is ever created, so the result is an empty list.
			if (rootTag != null) {
				if (!localName.equals("")) {
					tagName = localName;
				} else {
					tagName = name;
				}

				if (tagName.equals(rootTag) || tagName.equals("info")) {
					map = new HashMap<String, String>();
				}

				// 判断根节点下的属性
				for (int i = 0; i < attributes.getLength(); i++) {
					String attrName = attributes.getLocalName(i);
					if (attrName.equals("")) {
						attrName = attributes.getQName(i);
					}
					for (int j = 0; j < childTag.length; j++) {
						if (childTag[j].equals(attrName)) {
							map.put("attr" + childTag[j], attributes.getValue(i));
						}

					}

				}
			}

		}
	}

}
