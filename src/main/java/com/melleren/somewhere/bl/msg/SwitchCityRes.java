/*
 * Decodes the response to a city switch: three length-prefixed strings (guide, code and name),
 * then a versioned list of areas with their landmarks, then a versioned list of shop-type sections
 * with their items. decodeBody reads the strings and passes the same decoder to decodeContent,
 * which fills areaLst, shopTypeLst and hotShopTypeLst through the nested holder classes. Every
 * string on the wire is an int length followed by decodeStr of that length, so the fields must be
 * read in exactly this order. A list is replaced only when its count is positive; otherwise the
 * earlier contents stay.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;

import java.util.Vector;

public class SwitchCityRes extends ExternResMsg {
			
	private int landmarkVer = 0;
	private int shopTypeDataVer = 0;
	
	private String cityGuide = null;	
	private String cityCode = null;
	private String cityName = null;
	
	/**
	 * Filled by decodeContent in wire order; the getter hands out this same Vector, so a caller
	 * holding it sees later decodes unless setAreaLst swaps in another one.
	 */
	private Vector<AreaInfo> areaLst = new Vector<AreaInfo>();	
	private Vector<SectionAutoFA> shopTypeLst = new Vector<SectionAutoFA>();
		
	/**
	 * Holds the same item objects that sit inside the shopTypeLst sections, picked out where the
	 * hot flag is 1; it is cleared and refilled together with shopTypeLst.
	 */
	private Vector<ItemAutoFASection> hotShopTypeLst = new Vector<ItemAutoFASection>();

	public static class AreaInfo
	{
		private String areaName = null;
		/**
		 * Set from the count read off the stream, so after decodeContent it matches the size of
		 * landmarkInfo; setLandmarkCount can change it independently of the list.
		 */
		private int landmarkCount = 0;

		private Vector<LandmarkInfo> landmarkInfo = new Vector<LandmarkInfo>();

		public String getAreaName()
		{
			return areaName;
		}

		public void setAreaName(String areaName)
		{
			this.areaName = areaName;
		}

		public int getLandmarkCount()
		{
			return landmarkCount;
		}

		public void setLandmarkCount(int landmarkCount)
		{
			this.landmarkCount = landmarkCount;
		}

		/**
		 * Returns the live list, which decodeContent appends to directly because the class has no
		 * setter for it.
		 */
		public Vector<LandmarkInfo> getLandmarkInfo()
		{
			return landmarkInfo;
		}
		
	}
	
	public static class SectionAutoFA
	{
		private int sectionID;

		private String sectionName = null;

		private Vector<ItemAutoFASection> itemList = new Vector<ItemAutoFASection>();

		public void AddItem(ItemAutoFASection item)
		{
			itemList.add(item);
		}

		public void setSectionName(String sectionName)
		{
			this.sectionName = sectionName;
		}

		public String getSectionName()
		{
			return sectionName;
		}

		public void setSectionID(int sectionId)
		{
			this.sectionID = sectionId;
		}

		public int getSectionID()
		{
			return sectionID;
		}

		public Vector<ItemAutoFASection> getItemList()
		{
			return itemList;
		}
	}
			
	public static class ItemAutoFASection
	{
		private String itemName = null;
		private int itemID;
		private byte isHotType;
		
		public void setItemName(String itemName)
		{
			this.itemName = itemName;
		}
		
		public String getItemName()
		{
			return this.itemName;
		}
		
		public void setItemID(int itemID)
		{
			this.itemID = itemID;
		}
		
		public int getItemID()
		{
			return this.itemID;
		}
		
		public void setIsHotType(byte isHotType)
		{
			this.isHotType = isHotType;
		}
		
		/**
		 * Only the byte value 1 counts as hot; 0 and every other value read as false.
		 */
		public boolean isHotType()
		{
			return 1 == isHotType;
		}
	}
	
	
	
	public static class LandmarkInfo
	{
		private String landmarkName = null;

		private int mapLevel;

		private int offsetX;

		private int offsetY;

		public String getLandmarkName()
		{
			return landmarkName;
		}

		public void setLandmarkName(String landmarkName)
		{
			this.landmarkName = landmarkName;
		}

		public int getMapLevel()
		{
			return mapLevel;
		}

		public void setMapLevel(int mapLevel)
		{
			this.mapLevel = mapLevel;
		}

		public int getOffsetX()
		{
			return offsetX;
		}

		public void setOffsetX(int offsetX)
		{
			this.offsetX = offsetX;
		}

		public int getOffsetY()
		{
			return offsetY;
		}

		public void setOffsetY(int offsetY)
		{
			this.offsetY = offsetY;
		}
	}
	
	
	public SwitchCityRes() {
		commandId = 138;
	}
	
	@Override
	protected int decodeBody(DecodeHelper messageDecode) {		
		int strlen = messageDecode.decodeInt();		
		cityGuide = messageDecode.decodeStr(strlen);	
		
		strlen = messageDecode.decodeInt();
		cityCode = messageDecode.decodeStr(strlen);
		
		strlen = messageDecode.decodeInt();
		cityName = messageDecode.decodeStr(strlen);
		
		return decodeContent(messageDecode);
	}

	/**
	 * Reads the landmark version and area count, then for each area its name, landmark count and
	 * that many landmarks (name, map level, x offset, y offset). It then reads the shop-type
	 * version and section count, then each section's id, name, item count and items (id, name,
	 * one-byte hot flag). It always returns 0 and, being public, can decode content that has no
	 * city strings in front of it.
	 */
	public int decodeContent(DecodeHelper messageDecode) {
		landmarkVer = messageDecode.decodeInt();
		int areaCount = messageDecode.decodeInt();
		int nLen = 0;
		int sumLandmarkCount = 0;
		// A count of zero or less leaves areaLst untouched, keeping the areas from an earlier
		// decode.
		if (areaCount > 0) {
			areaLst.clear();

			for (int i = 0; i < areaCount; i++) {
				AreaInfo areaInfo = new AreaInfo();
				nLen = messageDecode.decodeInt();
				areaInfo.setAreaName(messageDecode.decodeStr(nLen));

				// Despite its name this holds only the current area's count; it is overwritten for
				// each area, not summed.
				sumLandmarkCount = messageDecode.decodeInt();
				areaInfo.setLandmarkCount(sumLandmarkCount);
				Vector<LandmarkInfo> landmarkInfoList = areaInfo
						.getLandmarkInfo();

				if (sumLandmarkCount > 0) {
					for (int j = 0; j < sumLandmarkCount; j++) {
						LandmarkInfo landmarkInfo = new LandmarkInfo();

						nLen = messageDecode.decodeInt();
						landmarkInfo.setLandmarkName(messageDecode
								.decodeStr(nLen));
						landmarkInfo.setMapLevel(messageDecode.decodeInt());
						landmarkInfo.setOffsetX(messageDecode.decodeInt());
						landmarkInfo.setOffsetY(messageDecode.decodeInt());

						landmarkInfoList.add(landmarkInfo);
					}
				}

				areaLst.add(areaInfo);
			}	
		}
		
		shopTypeDataVer = messageDecode.decodeInt();
		int sectionCount = messageDecode.decodeInt();
		// Both shop-type lists are cleared only when at least one section arrives, so they always
		// come from the same decode.
		if (sectionCount > 0) {
			shopTypeLst.clear();

			hotShopTypeLst.clear();

			for (int i = 0; i < sectionCount; i++) {
				SectionAutoFA section = new SectionAutoFA();
				section.setSectionID(messageDecode.decodeInt());
				int strlen = messageDecode.decodeInt();
				section.setSectionName(messageDecode.decodeStr(strlen));
				int itemCount = messageDecode.decodeInt();
				for (int j = 0; j < itemCount; j++) {
					ItemAutoFASection itemSection = new ItemAutoFASection();
					itemSection.setItemID(messageDecode.decodeInt());
					strlen = messageDecode.decodeInt();
					itemSection.setItemName(messageDecode.decodeStr(strlen));
					// The hot flag is a single byte read with decodeInt8, unlike the int fields
					// around it.
					itemSection.setIsHotType(messageDecode.decodeInt8());
					section.AddItem(itemSection);
					
					// A hot item is added both to its section and to hotShopTypeLst as the same
					// object; a section whose items are flagged 1, 0, 1 adds two entries here.
					if (itemSection.isHotType())
						hotShopTypeLst.add(itemSection);
				}

				shopTypeLst.add(section);
			}
		}	
	
		return 0;
	}
	
	/**
	 * Resets only landmarkVer; the strings, shopTypeDataVer and all lists keep their values.
	 */
	public void clearData()
	{
		landmarkVer = 0;
	}

	public int getLandmarkVer() {
		return landmarkVer;
	}

	public void setLandmarkVer(int landmarkVer) {
		this.landmarkVer = landmarkVer;
	}

	public int getShopTypeDataVer()
	{
		return shopTypeDataVer;
	}

	public void setShopTypeDataVer(int shopTypeDataVer)
	{
		this.shopTypeDataVer = shopTypeDataVer;
	}

	public String getCityGuide()
	{
		return cityGuide;
	}

	public String getCityCode()
	{
		return cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	
	public Vector<AreaInfo> getAreaLst() {
		return areaLst;
	}

	public void setAreaLst(Vector<AreaInfo> areaLst) {
		this.areaLst = areaLst;
	}
	
	public Vector<SectionAutoFA> getShopTypeLst() {
		return shopTypeLst;
	}

	public void setShopTypeLst(Vector<SectionAutoFA> shopTypeLst) {
		this.shopTypeLst = shopTypeLst;
	}
	
	public Vector<ItemAutoFASection> getHotShopTypeLst() {
		return hotShopTypeLst;
	}
}
