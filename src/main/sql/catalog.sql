-- The bundled database: build-tools/android-prepare.sh turns this file with sqlite3 into the
-- asset GoToSQLiteHelper.ASSET_DB_NAME, which GoToSQLiteHelper copies out on first use.
-- Cursors look columns up by name, and DataBaseUpdate copies the catalogue tables with
-- "select *", so the names and their order are fixed. The catalogue is made up.

PRAGMA user_version = 4;

-- Catalogue. ParentNodeId 0 is the top level, -1 an entry of the more-apps list, -2 the
-- what's-new text.
CREATE TABLE Category (CategoryId INTEGER, BrandId INTEGER, NodeId INTEGER, LangId INTEGER,
  ParentNodeId INTEGER, Name TEXT, Priority INTEGER, Status TEXT, MetaDescription TEXT,
  MetaKeywords TEXT, ShortDescription TEXT, LongDescription TEXT, LastUpdated TEXT);
-- Type: Navigation_Image (tile), Product_Image, TechData_Image.
CREATE TABLE CategoryAsset (CategoryId INTEGER, BrandId INTEGER, NodeId INTEGER, LangId INTEGER,
  Type TEXT, FileName TEXT, Priority INTEGER, LastUpdated TEXT);
-- Type: Features ("|" between items), videourl, videotext, weblink, webtext, moreinfolink,
-- moreinfotext (each also with _ca or _mx), AndroidLink.
CREATE TABLE CategoryAttribute (CategoryId INTEGER, BrandId INTEGER, NodeId INTEGER, LangId INTEGER,
  Type TEXT, Text TEXT, Priority INTEGER, LastUpdated TEXT);
CREATE TABLE CategoryProduct (CategoryId INTEGER, BrandId INTEGER, NodeId INTEGER, ProductId INTEGER,
  Relationship TEXT, LastUpdated TEXT);
CREATE TABLE Product (Id INTEGER, LangId INTEGER, BrandId INTEGER, ModelNumber TEXT, EngNumber TEXT,
  Name TEXT, Priority INTEGER, Status TEXT, BaseGroup TEXT, MetaDescription TEXT, MetaKeywords TEXT,
  ShortDescription TEXT, LastUpdate TEXT);
-- Type: GO2_MaxOrderQty, GO2_LeadTime (days), GO2_ListPrice (+ _CA, _MX), GO2_Alert, Weblink,
-- webtext, videourl, videotext, moreinfolink, moreinfotext, AmazonLink.
CREATE TABLE ProductAttribute (ProductId INTEGER, Type TEXT, LangId INTEGER, Priority INTEGER,
  Value TEXT, LastUpdate TEXT);
-- The catalogue above is imported once per version: CurrentVersion 4 with UpdateDatabase 'true'.
CREATE TABLE DBVersion (CurrentVersion INTEGER, UpdateDatabase VARCHAR);

-- The user's own data. Price holds the line total as text.
CREATE TABLE MyCart (CartId INTEGER PRIMARY KEY AUTOINCREMENT, MainNodeId INTEGER, SubNodeId INTEGER,
  ProductId INTEGER, MainCategoryName TEXT, SubCategoryName TEXT, PartId INTEGER, PartNumber TEXT,
  MaterialDescription TEXT, MaxQty TEXT, ShipmentDays TEXT, DesiredQty INTEGER, Price TEXT, Status TEXT);
CREATE TABLE MyWishList (WishListId INTEGER PRIMARY KEY AUTOINCREMENT, MainNodeId INTEGER,
  SubNodeId INTEGER, ProductId INTEGER, MainCategoryName TEXT, SubCategoryName TEXT, PartId INTEGER,
  PartNumber TEXT, MaterialDescription TEXT, MaxQty TEXT, ShipmentDays TEXT, DesiredQty INTEGER,
  Price TEXT, WishListName TEXT, WishListNameId INTEGER, Status TEXT);
CREATE TABLE CategoryFavorits (cat_Id INTEGER PRIMARY KEY AUTOINCREMENT, category_Name TEXT,
  node_Id INTEGER, parentnode_Id INTEGER, node_Hierarchy TEXT);
CREATE TABLE ProductPartsFavorites (part_Id INTEGER PRIMARY KEY AUTOINCREMENT, part_Number TEXT,
  material_Description TEXT, node_Id INTEGER, parentnode_Id INTEGER, parts_id INTEGER,
  node_Hierarchy TEXT);
-- The saved-resources tree; cat_name: images, videos, links, others, wishlist.
CREATE TABLE ResourcesPopup (node_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, name TEXT,
  level INTEGER, is_folder INTEGER, cat_name TEXT, org_file_name TEXT, display_file_name TEXT,
  view_type TEXT, product_parent_cat_name TEXT);

INSERT INTO DBVersion VALUES (4, 'true');

-- Node 1 holds the wishlists and node 2 is the default wishlist; 3 to 5 are the resource roots.
-- Root folders that the user adds get cat_name 'others'.
INSERT INTO ResourcesPopup (node_id, parent_id, name, level, is_folder, cat_name, view_type) VALUES
  (1, 0, 'My Wishlists', 0, 1, 'wishlist', 'wishlist'),
  (2, 1, 'Default Wishlist', 1, 0, 'wishlist', 'wishlist'),
  (3, 0, 'Images', 0, 1, 'images', 'images'),
  (4, 0, 'Videos', 0, 1, 'videos', 'videos'),
  (5, 0, 'Links', 0, 1, 'links', 'links');

INSERT INTO Category (CategoryId, BrandId, NodeId, LangId, ParentNodeId, Name, Priority, Status, ShortDescription, LongDescription, LastUpdated) VALUES
  (1, 1, 1, 1, 0, 'Pumps and Motors', 1, 'Active', 'Pumps and motors', 'Gear and piston units for mobile and industrial drives.', '2024-01-01'),
  (1, 1, 11, 1, 1, 'Gear Units', 1, 'Active', 'Gear units', 'External gear pumps for low and medium pressure.', '2024-01-01'),
  (1, 1, 111, 1, 11, 'Compact Gear Pump GP10', 1, 'Active', 'GP10', 'A small gear pump for power packs and mobile machines.', '2024-01-01'),
  (1, 1, 112, 1, 11, 'Heavy Gear Pump GP20', 2, 'Active', 'GP20', 'A cast-iron gear pump for continuous duty.', '2024-01-01'),
  (1, 1, 12, 1, 1, 'Piston Units', 2, 'Active', 'Piston units', 'Axial piston pumps for high pressure.', '2024-01-01'),
  (1, 1, 121, 1, 12, 'Axial Piston Pump AP30', 1, 'Active', 'AP30', 'A variable pump with pressure control.', '2024-01-01'),
  (1, 1, 2, 1, 0, 'Valves and Controls', 2, 'Active', 'Valves and controls', 'Directional and pressure valves for every circuit.', '2024-01-01'),
  (1, 1, 21, 1, 2, 'Directional Valves', 1, 'Active', 'Directional valves', 'Valves that start, stop and steer the flow.', '2024-01-01'),
  (1, 1, 211, 1, 21, 'Solenoid Valves', 1, 'Active', 'Solenoid valves', 'Switching valves with wet-pin solenoids.', '2024-01-01'),
  (1, 1, 2111, 1, 211, 'Solenoid Valve SV4', 1, 'Active', 'SV4', 'A 4/3 valve in size 6 with DC or AC coils.', '2024-01-01'),
  (1, 1, 22, 1, 2, 'Relief Valve RV5', 2, 'Active', 'RV5', 'A direct-acting relief valve up to 315 bar.', '2024-01-01'),
  (1, 1, 90, 1, -1, 'Field Calculator', 1, 'Active', 'Field Calculator', 'Unit conversions and sizing formulas for fluid power.', '2024-01-01'),
  (1, 1, 91, 1, -2, 'whatsNew', 1, 'Active', NULL, NULL, '2024-01-01');

INSERT INTO CategoryAsset VALUES
  (1, 1, 1, 1, 'Navigation_Image', 'http://images.example/catalog/pumps.png', 1, '2024-01-01'),
  (1, 1, 11, 1, 'Navigation_Image', 'http://images.example/catalog/gear_units.png', 1, '2024-01-01'),
  (1, 1, 111, 1, 'Navigation_Image', 'http://images.example/catalog/gp10_tile.png', 1, '2024-01-01'),
  (1, 1, 111, 1, 'Product_Image', 'http://images.example/catalog/gp10.png', 2, '2024-01-01'),
  (1, 1, 111, 1, 'Product_Image', 'http://images.example/catalog/gp10_side.png', 3, '2024-01-01'),
  (1, 1, 111, 1, 'TechData_Image', 'http://images.example/catalog/gp10_tech.png', 4, '2024-01-01'),
  (1, 1, 112, 1, 'Navigation_Image', 'http://images.example/catalog/gp20_tile.png', 1, '2024-01-01'),
  (1, 1, 112, 1, 'Product_Image', 'http://images.example/catalog/gp20.png', 2, '2024-01-01'),
  (1, 1, 12, 1, 'Navigation_Image', 'http://images.example/catalog/piston_units.png', 1, '2024-01-01'),
  (1, 1, 121, 1, 'Navigation_Image', 'http://images.example/catalog/ap30_tile.png', 1, '2024-01-01'),
  (1, 1, 121, 1, 'Product_Image', 'http://images.example/catalog/ap30.png', 2, '2024-01-01'),
  (1, 1, 121, 1, 'TechData_Image', 'http://images.example/catalog/ap30_tech.png', 3, '2024-01-01'),
  (1, 1, 2, 1, 'Navigation_Image', 'http://images.example/catalog/valves.png', 1, '2024-01-01'),
  (1, 1, 21, 1, 'Navigation_Image', 'http://images.example/catalog/directional.png', 1, '2024-01-01'),
  (1, 1, 211, 1, 'Navigation_Image', 'http://images.example/catalog/solenoid.png', 1, '2024-01-01'),
  (1, 1, 2111, 1, 'Navigation_Image', 'http://images.example/catalog/sv4_tile.png', 1, '2024-01-01'),
  (1, 1, 2111, 1, 'Product_Image', 'http://images.example/catalog/sv4.png', 2, '2024-01-01'),
  (1, 1, 2111, 1, 'TechData_Image', 'http://images.example/catalog/sv4_tech.png', 3, '2024-01-01'),
  (1, 1, 22, 1, 'Navigation_Image', 'http://images.example/catalog/rv5_tile.png', 1, '2024-01-01'),
  (1, 1, 22, 1, 'Product_Image', 'http://images.example/catalog/rv5.png', 2, '2024-01-01'),
  (1, 1, 90, 1, 'Navigation_Image', 'http://images.example/catalog/app_calculator.png', 1, '2024-01-01');

INSERT INTO CategoryAttribute VALUES
  (1, 1, 1, 1, 'videourl', 'https://video.example/watch/pumps-intro', 1, '2024-01-01'),
  (1, 1, 1, 1, 'videotext', 'Pumps and motors in two minutes', 1, '2024-01-01'),
  (1, 1, 1, 1, 'weblink', 'http://www.northwind-industrial.example/pumps', 1, '2024-01-01'),
  (1, 1, 1, 1, 'webtext', 'Pumps and motors online', 1, '2024-01-01'),
  (1, 1, 2, 1, 'weblink', 'http://www.northwind-industrial.example/valves', 1, '2024-01-01'),
  (1, 1, 2, 1, 'webtext', 'Valves online', 1, '2024-01-01'),
  (1, 1, 111, 1, 'Features', 'Displacement 4 to 8 cc|Pressure up to 250 bar|Aluminium housing', 1, '2024-01-01'),
  (1, 1, 111, 1, 'videourl', 'https://video.example/watch/gp10', 1, '2024-01-01'),
  (1, 1, 111, 1, 'videotext', 'GP10 at work', 1, '2024-01-01'),
  (1, 1, 111, 1, 'weblink', 'http://www.northwind-industrial.example/gp10', 1, '2024-01-01'),
  (1, 1, 111, 1, 'webtext', 'GP10 product page', 1, '2024-01-01'),
  (1, 1, 111, 1, 'moreinfolink', 'http://docs.example/gp10-datasheet.pdf', 1, '2024-01-01'),
  (1, 1, 111, 1, 'moreinfotext', 'GP10 data sheet', 1, '2024-01-01'),
  (1, 1, 112, 1, 'Features', 'Displacement 16 cc|Cast-iron body|Continuous duty', 1, '2024-01-01'),
  (1, 1, 121, 1, 'Features', 'Displacement 28 to 45 cc|Pressure control|Through drive', 1, '2024-01-01'),
  (1, 1, 2111, 1, 'Features', 'Size 6|Wet-pin solenoids|24 V DC or 110 V AC', 1, '2024-01-01'),
  (1, 1, 22, 1, 'Features', 'Up to 315 bar|Direct acting|Cartridge design', 1, '2024-01-01'),
  (1, 1, 90, 1, 'AndroidLink', 'https://apps.example/details?id=com.example.fieldcalc', 1, '2024-01-01'),
  (1, 1, 91, 1, 'Features', 'Refreshed product catalogue|New search by part number|Minor bug fixes', 1, '2024-01-01');

INSERT INTO Product (Id, LangId, BrandId, ModelNumber, EngNumber, Name, Priority, Status, ShortDescription, LastUpdate) VALUES
  (1001, 1, 1, 'GP10-004', 'E-1001', 'Gear pump 4 cc', 1, 'Active', 'Gear pump 4 cc', '2024-01-01'),
  (1002, 1, 1, 'GP10-008', 'E-1002', 'Gear pump 8 cc', 2, 'Active', 'Gear pump 8 cc', '2024-01-01'),
  (1003, 1, 1, 'GP20-016', 'E-1003', 'Gear pump 16 cc', 1, 'Active', 'Gear pump 16 cc', '2024-01-01'),
  (1004, 1, 1, 'AP30-028', 'E-1004', 'Axial piston pump 28 cc', 1, 'Active', 'Axial piston pump 28 cc', '2024-01-01'),
  (1005, 1, 1, 'AP30-045', 'E-1005', 'Axial piston pump 45 cc', 2, 'Active', 'Axial piston pump 45 cc', '2024-01-01'),
  (1006, 1, 1, 'SV4-24DC', 'E-1006', 'Solenoid valve 24 V DC', 1, 'Active', 'Solenoid valve 24 V DC', '2024-01-01'),
  (1007, 1, 1, 'SV4-110AC', 'E-1007', 'Solenoid valve 110 V AC', 2, 'Active', 'Solenoid valve 110 V AC', '2024-01-01'),
  (1008, 1, 1, 'RV5-210', 'E-1008', 'Relief valve 210 bar', 1, 'Active', 'Relief valve 210 bar', '2024-01-01');

INSERT INTO CategoryProduct VALUES
  (1, 1, 111, 1001, 'Product', '2024-01-01'), (1, 1, 111, 1002, 'Product', '2024-01-01'),
  (1, 1, 112, 1003, 'Product', '2024-01-01'), (1, 1, 121, 1004, 'Product', '2024-01-01'),
  (1, 1, 121, 1005, 'Product', '2024-01-01'), (1, 1, 2111, 1006, 'Product', '2024-01-01'),
  (1, 1, 2111, 1007, 'Product', '2024-01-01'), (1, 1, 22, 1008, 'Product', '2024-01-01');

-- A list price of 0 asks the user to call for special pricing.
INSERT INTO ProductAttribute VALUES
  (1001, 'GO2_MaxOrderQty', 1, 1, '10', '2024-01-01'), (1001, 'GO2_LeadTime', 1, 1, '3', '2024-01-01'), (1001, 'GO2_ListPrice', 1, 1, '245.00', '2024-01-01'),
  (1002, 'GO2_MaxOrderQty', 1, 1, '10', '2024-01-01'), (1002, 'GO2_LeadTime', 1, 1, '3', '2024-01-01'), (1002, 'GO2_ListPrice', 1, 1, '289.50', '2024-01-01'),
  (1003, 'GO2_MaxOrderQty', 1, 1, '5', '2024-01-01'), (1003, 'GO2_LeadTime', 1, 1, '5', '2024-01-01'), (1003, 'GO2_ListPrice', 1, 1, '612.00', '2024-01-01'),
  (1004, 'GO2_MaxOrderQty', 1, 1, '2', '2024-01-01'), (1004, 'GO2_LeadTime', 1, 1, '10', '2024-01-01'), (1004, 'GO2_ListPrice', 1, 1, '2,480.00', '2024-01-01'),
  (1005, 'GO2_MaxOrderQty', 1, 1, '2', '2024-01-01'), (1005, 'GO2_LeadTime', 1, 1, '10', '2024-01-01'), (1005, 'GO2_ListPrice', 1, 1, '3,150.00', '2024-01-01'),
  (1006, 'GO2_MaxOrderQty', 1, 1, '20', '2024-01-01'), (1006, 'GO2_LeadTime', 1, 1, '2', '2024-01-01'), (1006, 'GO2_ListPrice', 1, 1, '158.75', '2024-01-01'),
  (1007, 'GO2_MaxOrderQty', 1, 1, '20', '2024-01-01'), (1007, 'GO2_LeadTime', 1, 1, '2', '2024-01-01'), (1007, 'GO2_ListPrice', 1, 1, '171.25', '2024-01-01'),
  (1008, 'GO2_MaxOrderQty', 1, 1, '15', '2024-01-01'), (1008, 'GO2_LeadTime', 1, 1, '4', '2024-01-01'), (1008, 'GO2_ListPrice', 1, 1, '0', '2024-01-01'),
  (1005, 'GO2_Alert', 1, 1, 'true', '2024-01-01'),
  (1001, 'Weblink', 1, 1, 'http://www.northwind-industrial.example/gp10-004', '2024-01-01'),
  (1001, 'webtext', 1, 1, 'GP10-004 online', '2024-01-01'),
  (1001, 'videourl', 1, 1, 'https://video.example/watch/gp10-004', '2024-01-01'),
  (1001, 'videotext', 1, 1, 'Mounting the GP10-004', '2024-01-01'),
  (1001, 'moreinfolink', 1, 1, 'http://docs.example/gp10-004.pdf', '2024-01-01'),
  (1001, 'moreinfotext', 1, 1, 'GP10-004 drawing', '2024-01-01'),
  (1001, 'AmazonLink', 1, 1, 'https://shop.example/item/gp10-004', '2024-01-01');

-- Canadian and Mexican list prices follow from the US one.
INSERT INTO ProductAttribute SELECT ProductId, 'GO2_ListPrice_CA', LangId, Priority,
  printf('%.2f', replace(Value, ',', '') * 1.35), LastUpdate FROM ProductAttribute WHERE Type = 'GO2_ListPrice';
INSERT INTO ProductAttribute SELECT ProductId, 'GO2_ListPrice_MX', LangId, Priority,
  printf('%.2f', replace(Value, ',', '') * 17.5), LastUpdate FROM ProductAttribute WHERE Type = 'GO2_ListPrice';
