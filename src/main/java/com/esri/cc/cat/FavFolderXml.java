/*
 * Reads and writes FavoriteFolder XML elements: their name attribute and their child folders and
 * favourites. Each method acts on the element passed in rather than on this instance. The results
 * are cast, so matching children must already be FavFolderXml or FavXml objects.
 */
package com.esri.cc.cat;

import com.esri.mo.axl.map.Util;
import com.sun.xml.tree.ElementNode;

public class FavFolderXml extends ElementNode
{
	public static final String TagName = "FavoriteFolder";

	public void addFavoriteFolder(ElementNode parent, FavFolderXml favfolder)
	{
		Util.appendChild(parent, favfolder);
	}

	public void setFavFolderName(FavFolderXml favFolder, String name)
	{
		favFolder.setAttribute("name", name);
	}

	public String getFavFolderName(FavFolderXml favFolder)
	{
		return favFolder.getAttribute("name");
	}

	public FavFolderXml[] getFavoriteFolders(FavFolderXml favFolder)
	{
		// Any child whose tag ends in FavoriteFolder is matched; an empty array comes back when
		// there is none.
		ElementNode nodes[] = Util.getChildNodesByTagNameSuffix(favFolder, FavFolderXml.TagName);
		FavFolderXml results[] = new FavFolderXml[nodes.length];
		for(int i = 0; i < results.length; i++)
			results[i] = (FavFolderXml)nodes[i];
		return results;
	}

	public String[] getFavoriteFoldersNames(FavFolderXml favFolder)
	{
		ElementNode nodes[] = Util.getChildNodesByTagNameSuffix(favFolder, FavFolderXml.TagName);
		String retval[] = new String[nodes.length];
		for(int i = 0; i < retval.length; i++)
		{
			retval[i] = nodes[i].getAttribute("name");
		}
		return retval;
	}

	public String getFavoriteFolderName(FavFolderXml favFolder)
	{
		return favFolder.getAttribute("name");
	}

	public FavXml[] getFavorites(FavFolderXml favFolder)
	{
		// The Favorite suffix does not match FavoriteFolder tags, so child folders are left out.
		ElementNode nodes[] = Util.getChildNodesByTagNameSuffix(favFolder, "Favorite");
		FavXml results[] = new FavXml[nodes.length];
		for(int i = 0; i < results.length; i++)
			results[i] = (FavXml)nodes[i];
		return results;
	}

	public String[] getFavoritesNames(FavFolderXml favFolder)
	{
		ElementNode nodes[] = Util.getChildNodesByTagNameSuffix(favFolder, "Favorite");
		String retval[] = new String[nodes.length];
		for(int i = 0; i < retval.length; i++)
		{
			retval[i] = nodes[i].getAttribute("name");
		}
		return retval;
	}
}
