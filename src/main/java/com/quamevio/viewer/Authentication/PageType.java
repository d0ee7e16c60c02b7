/*
 * Defines four page kinds as constants with a private constructor, so PageDialogHost can compare
 * them with ==.
 */
package com.quamevio.viewer.Authentication;

public class PageType {
   public static final PageType TEXT_PAGE = new PageType("eTextPage");
   public static final PageType TEXT_PAGE_CONT = new PageType("eTextPageCont");
   public static final PageType INPUT_PAGE = new PageType("eInputPage");
   public static final PageType PROGRESS_PAGE = new PageType("eProgressPage");
   private String name;

   private PageType(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
