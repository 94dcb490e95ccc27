/*
 * Holds the inputs of one nearby-shop search: the location in ctr, the keyword mode and text, the
 * shop type name and the result page.
 */
package com.melleren.somewhere.gui.radar;

import com.melleren.somewhere.bl.Ctr;

//搜索附近商家时的搜索条件
public class SearchShopOfAroundCondition {
    /**
     * Each instance owns its own Ctr. The constructors and copy write into it instead of storing
     * the caller's object.
     */
    public Ctr ctr = new Ctr();          //搜索的地点信息
    public byte keywordType = 0;                   //0为什么都不填，1为关键字 ， 2：null的是，搜索的是某个类型
    public String keyword = null;                  //keywordType为2 时的关键字
    public String shopTypeName = null;
    public int pageNumber = 0; //搜索结果的页码

    public SearchShopOfAroundCondition() {
    }

    public SearchShopOfAroundCondition(int mapLevel, int offsetX, int offsetY, byte searchType, String searchStr, int searchPageNumber, String shopTypeName) {
        ctr.mapLevel = mapLevel;
        ctr.offsetX = offsetX;
        ctr.offsetY = offsetY;
        keywordType = searchType;
        keyword = searchStr;
        pageNumber = searchPageNumber;
        this.shopTypeName = shopTypeName;
    }

    public SearchShopOfAroundCondition(Ctr ctr, byte keywordType, String keyword, int pageNumber, String shopTypeName) {
        this.ctr.copy(ctr);
        this.keywordType = keywordType;
        this.keyword = keyword;
        this.pageNumber = pageNumber;
        this.shopTypeName = shopTypeName;
    }

    /**
     * Copies field by field into des. src and des keep separate Ctr objects but share the keyword
     * and shopTypeName strings.
     */
    public static void copy(SearchShopOfAroundCondition src, SearchShopOfAroundCondition des) {
        des.ctr.copy(src.ctr);
        des.keywordType = src.keywordType;
        des.keyword = src.keyword;
        des.pageNumber = src.pageNumber;
        des.shopTypeName = src.shopTypeName;
    }

}
