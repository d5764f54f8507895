package com.lormerix.library.common;

import com.lormerix.library.bean.ResourceTreeBean;

import java.util.ArrayList;

public class MyGoToResourceUtils
{

	// moves the nodes with id 1 and 2 to positions 3 and 4, or to the end when 3 or fewer others remain
	public static void putWishlisttoEnd(ArrayList<ResourceTreeBean> resourceList)
	{
		ArrayList<ResourceTreeBean> searchedResourceWishList = new ArrayList<ResourceTreeBean>();
		// Restarting at 0 after each removal keeps every element checked, since remove shifts the
		// rest left.
		for (int i = 0; i < resourceList.size();)
		{
			if (resourceList.get(i).getNodeId() == 1 || resourceList.get(i).getNodeId() == 2)
			{
				searchedResourceWishList.add(resourceList.get(i));
				resourceList.remove(i);
				i = 0;
			}
			else
			{
				i++;
			}
		}

		// Every removed node is re-inserted. addAll(3, ...) needs at least 3 remaining
		// items, so shorter lists get the nodes appended at the end.
		if (!searchedResourceWishList.isEmpty())
		{
			if (resourceList.size() <= 3)
			{
				resourceList.addAll(searchedResourceWishList);
			}
			else
			{
				resourceList.addAll(3, searchedResourceWishList);
			}
		}
	}
}
