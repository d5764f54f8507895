/*
 * Checks the bundled category data by name, loaded the way the home screen loads it.
 * getCategory(0) gives the top level, and passing a category's node id gives that category's
 * children in order, each with its navigation image link.
 */
package com.lormerix.library.database;

import static org.junit.Assert.assertEquals;

import com.lormerix.library.bean.Category;
import com.lormerix.library.common.FindCategory;

import org.junit.Test;
import com.bosch.gotoapp.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class GoToDataSourceTest {

	/**
	 * Category names in list order, so a single equals checks both membership and order.
	 */
	private static List<String> names(ArrayList<Category> categories) {
		List<String> names = new ArrayList<String>();
		for (Category category : categories)
			names.add(category.getName());
		return names;
	}

	/** The home screen's path: FindCategory over a fresh GoToDataSource, which copies the asset. */
	@Test
	public void bundledDatabaseGivesTheTopLevelCategoriesAndTheirChildren() {
		FindCategory findCategory = new FindCategory(RuntimeEnvironment.getApplication(), 35);
		findCategory.getCategoryFromDB();
		ArrayList<Category> top = findCategory.getCategory(0);
		assertEquals(List.of("Pumps and Motors", "Valves and Controls"), names(top));
		assertEquals(List.of("Gear Units", "Piston Units"), names(findCategory.getCategory(top.get(0).getNodeId())));
		assertEquals("http://images.example/catalog/gear_units.png",
				findCategory.getCategory(top.get(0).getNodeId()).get(0).getNavigationImagesLink());
	}
}
