package com.lorrerex.android.pad.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 包装一个 XML 元素，按标签名取下级元素和文本。
 */
public class XmlDom {

	private Element element;

	public XmlDom(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * @return 所有名为 tag 的下级元素
	 */
	public List<XmlDom> tags(String tag) {
		List<XmlDom> result = new ArrayList<XmlDom>();
		NodeList nodes = element.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add(new XmlDom((Element) nodes.item(i)));
		}
		return result;
	}

	/**
	 * @return 第一个名为 tag 的下级元素的文本，没有这个元素时为 null
	 */
	public String text(String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
