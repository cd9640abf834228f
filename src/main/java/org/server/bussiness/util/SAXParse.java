/*
 * Parses XML text or a file with SAX into a list of string maps, one per record element. A record
 * begins at an element named rootTag or "info". Text from each childTag element is put into the
 * current map, and so are matching attributes, under "attr" plus the name. The map is appended
 * when the record element closes. The inner handler writes into the outer instance's mapList,
 * which startDocument replaces on each parse, so an instance should run one parse at a time.
 */
package org.server.bussiness.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParse{

	//外部实体一律解析为空内容，不读取外部资源
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Starts as null and is replaced with a new list by startDocument at the beginning of each
	 * parse.
	 */
	private List<HashMap<String,String>> mapList;
	private String rootTag;
	private String[] childTag;
	
	public SAXParse(String rootTag,String[] childTag){
		this.rootTag = rootTag;
		this.childTag = childTag;
	}

	//将xmlSource解析
	public List<HashMap<String,String>> execute(String xmlSource){

		StringReader sr = new StringReader(xmlSource); 
		InputSource source = new InputSource(sr); 
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try{
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		reader.setContentHandler(new myHandler());
		reader.parse(source);
		}catch(Exception e){
			System.out.println("class SAXParse method execute occurs a error");
			// Any parser or configuration failure returns null instead of a partial list, so
			// callers must check for null.
			return null;
		}
		return mapList;	
	}  
	
	
	//将某个本地文件解析
	public List<HashMap<String,String>> executeFile(String file){			
		SAXParserFactory factory = SAXParserFactory.newInstance();		
		try{
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		reader.setContentHandler(new myHandler());
        // XMLReader.parse(String) treats the argument as a system identifier, so it must be a URI
        // or path the parser can resolve.
        reader.parse(file);		
		}catch(Exception e){
			System.out.println("class SAXParse method executeFile occurs a error");
			return null;
		}
		return mapList;
	}
	
	//继承DefaultHandler类的内部类
	public class myHandler extends DefaultHandler{
		
		private HashMap<String,String> map;   //临时存放某个标签的数据
		private String tagName;	
		/**
		 * characters may be called several times for one element, so text is appended rather than
		 * replaced.
		 */
		private StringBuilder tagValue = new StringBuilder();	
		private boolean flag = false;
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			tagValue.append(ch,start,length);
		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {		
			String s;
			  // localName is empty when the parser is not namespace-aware, which is
			  // SAXParserFactory's default, so the qualified name is used in that case.
			  s = localName.equals("")?name:localName;
				
			if(childTag == null || rootTag == null || map == null)
				return;
			// A matching childTag stores its text and returns at once, so the record check below
			// is skipped for it.
			for(int i=0;i<childTag.length;i++){
				if(childTag[i].equals(s)){
				map.put(s,tagValue.toString());
				return;
				}
			}

			if(s.equals(rootTag) || s.equals("info"))
				mapList.add(map);
		}

		//文件开始
		@Override
		public void startDocument() throws SAXException {
			mapList = new ArrayList<HashMap<String,String>>();				
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// Clearing on every start tag means an element with children ends up holding only the
			// text that comes after its last child started.
			tagValue.setLength(0);
			if(rootTag == null)
				return;
				tagName = localName.equals("")?name:localName;
				if(tagName.equals(rootTag) || tagName.equals("info"))
					map = new HashMap<String,String>();
				
				// A matching attribute, for example one named id, is stored in the current map
				// under the key "attrid".
				for(int i=0;i<attributes.getLength();i++){
					for(int j=0;j<childTag.length;j++){
						if(childTag[j].equals(attributes.getLocalName(i).equals("")?attributes.getQName(i):attributes.getLocalName(i)))
							map.put("attr"+childTag[j],attributes.getValue(i));
					}
				}

}
		}
	
}
