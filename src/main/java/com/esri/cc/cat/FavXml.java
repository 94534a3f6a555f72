package com.esri.cc.cat;

import com.esri.mo.axl.map.Util;
import com.esri.mo.axl.map.WorkspaceElement;
import com.sun.xml.tree.ElementNode;

/**
 * The "Favorite" XML element: a name, the favourite's workspace element as its child and, for a
 * spatial database favourite, its index. Like FavFolderXml, every accessor works on the element
 * it is passed.
 */
public class FavXml extends ElementNode
{
	public static final String TagName = "Favorite";

	public void setFavName(FavXml fav, String name)
	{
		fav.setAttribute("name", name);
	}

	/**
	 * The first child workspace element, or null when there is none.
	 */
	public WorkspaceElement getWorkspace(FavXml fav)
	{
		ElementNode nodes[] = Util.getChildNodesByTagNameSuffix(fav, "WORKSPACE");
		for(int i = 0; i < nodes.length; i++)
			if(nodes[i] instanceof WorkspaceElement)
				return (WorkspaceElement)nodes[i];
		return null;
	}

	public void setWorkspace(FavXml fav, WorkspaceElement workspace)
	{
		Util.appendChild(fav, workspace);
	}

	/**
	 * 1 when the attribute is absent.
	 */
	public int getSDEIndex(FavXml fav)
	{
		String index = fav.getAttribute("index");
		return (index == null || index.length() == 0) ? 1 : Integer.parseInt(index);
	}

	public void setSDEIndex(FavXml fav, int index)
	{
		fav.setAttribute("index", String.valueOf(index));
	}
}
