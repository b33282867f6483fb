/*
 * Holds a site's search rule as BookSearchManager parses it from JSON through GsonUtils. The
 * manager reads url, params, cookies, userAgent, reqCharset and reqType to build one Jsoup
 * request, and rewrites url in place with the search key. ruleLinkList stays a JSON string and is
 * parsed separately into RuleLinkListDTO. No field has a default, so any key absent from the JSON
 * leaves null; the manager copes with null cookies, userAgent, reqCharset and reqType, but a null
 * params or url makes the request fail.
 */
package cn.melnoto.main.page.search.searchmanager;

import java.util.List;

public final class SearchRuleBean {
   private List<CookiesDTO> cookies;
   /**
    * A paramsValue of "###" marks the parameter that receives the search key; if its paramsKey is
    * empty, the key is appended to the URL instead.
    */
   private List<ParamsDTO> params;
   private String reqCharset;
   /**
    * Compared with "post" exactly; anything else means GET.
    */
   private String reqType;
   private String ruleLinkList;
   /**
    * May contain "###", which is replaced by the key; setUrl receives the rewritten value before
    * the request is sent.
    */
   private String url;
   private String userAgent;

   public final List<CookiesDTO> getCookies() {
      return this.cookies;
   }

   public final List<ParamsDTO> getParams() {
      return this.params;
   }

   public final String getReqCharset() {
      return this.reqCharset;
   }

   public final String getReqType() {
      return this.reqType;
   }

   public final String getRuleLinkList() {
      return this.ruleLinkList;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getUserAgent() {
      return this.userAgent;
   }

   public final void setCookies(List<CookiesDTO> cookies) {
      this.cookies = cookies;
   }

   public final void setParams(List<ParamsDTO> params) {
      this.params = params;
   }

   public final void setReqCharset(String reqCharset) {
      this.reqCharset = reqCharset;
   }

   public final void setReqType(String reqType) {
      this.reqType = reqType;
   }

   public final void setRuleLinkList(String ruleLinkList) {
      this.ruleLinkList = ruleLinkList;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   public final void setUserAgent(String userAgent) {
      this.userAgent = userAgent;
   }

   public static final class CookiesDTO {
      private String name;
      /**
       * Gson matches JSON keys to field names, so the source JSON must use the key spelled exactly
       * as this field is.
       */
      private String vaule;

      public final String getName() {
         return this.name;
      }

      public final String getVaule() {
         return this.vaule;
      }

      public final void setName(String name) {
         this.name = name;
      }

      public final void setVaule(String vaule) {
         this.vaule = vaule;
      }
   }

   public static final class ParamsDTO {
      private String paramsKey;
      private String paramsValue;

      public final String getParamsKey() {
         return this.paramsKey;
      }

      public final String getParamsValue() {
         return this.paramsValue;
      }

      public final void setParamsKey(String paramsKey) {
         this.paramsKey = paramsKey;
      }

      public final void setParamsValue(String paramsValue) {
         this.paramsValue = paramsValue;
      }
   }

   /**
    * Built by a second fromJson call on the ruleLinkList string, since that field holds JSON text
    * rather than a nested object.
    */
   public static final class RuleLinkListDTO {
      private int pos;
      private String ruleLabel;
      private String ruleType;
      private String type;

      public final int getPos() {
         return this.pos;
      }

      public final String getRuleLabel() {
         return this.ruleLabel;
      }

      public final String getRuleType() {
         return this.ruleType;
      }

      public final String getType() {
         return this.type;
      }

      public final void setPos(int pos) {
         this.pos = pos;
      }

      public final void setRuleLabel(String ruleLabel) {
         this.ruleLabel = ruleLabel;
      }

      public final void setRuleType(String ruleType) {
         this.ruleType = ruleType;
      }

      public final void setType(String type) {
         this.type = type;
      }
   }
}
