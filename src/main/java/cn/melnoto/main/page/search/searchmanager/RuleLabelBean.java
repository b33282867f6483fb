/*
 * A plain mutable bean for one link rule: a position plus label, rule type, type, title and href
 * strings, the first four matching the fields of SearchRuleBean.RuleLinkListDTO.
 */
package cn.melnoto.main.page.search.searchmanager;

public final class RuleLabelBean {
   private int pos;
   private String ruleLabel;
   private String ruleType;
   private String type;
   private String ruleTitle;
   private String ruleHref;

   /**
    * Strings start empty rather than null, so getters return "" until a setter passes something
    * else; pos starts at 0.
    */
   public RuleLabelBean() {
      this.ruleLabel = "";
      this.ruleType = "";
      this.type = "";
      this.ruleTitle = "";
      this.ruleHref = "";
   }

   public final int getPos() {
      return this.pos;
   }

   public final String getRuleHref() {
      return this.ruleHref;
   }

   public final String getRuleLabel() {
      return this.ruleLabel;
   }

   public final String getRuleTitle() {
      return this.ruleTitle;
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

   public final void setRuleHref(String ruleHref) {
      this.ruleHref = ruleHref;
   }

   public final void setRuleLabel(String ruleLabel) {
      this.ruleLabel = ruleLabel;
   }

   public final void setRuleTitle(String ruleTitle) {
      this.ruleTitle = ruleTitle;
   }

   public final void setRuleType(String ruleType) {
      this.ruleType = ruleType;
   }

   public final void setType(String type) {
      this.type = type;
   }
}
