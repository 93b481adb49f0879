/*
 * Holds one condition: an expression, a description, two lists of string tags and a flag marking
 * whether an output place is defined. Arcs carry a Condition, and transitions group their output
 * places by Condition. Equality and ordering look only at the expression, and the default
 * condition always sorts after every other one.
 */
package Telbetix.smeui.wfd.net.api;

import java.util.LinkedList;
import java.util.List;

public class Condition implements Comparable<Condition> {

    /**
     * A condition counts as the default when its expression equals this value; compareTo compares
     * against such a condition.
     */
    public final static String DEFAULT = "";
    public final static String UNDEFINED_EXPRESSION = "_IN_";
    private String expression;
    private String description;
    /**
     * Filled by addAziFun; getAziFun hands out this list itself, so changes through the getter
     * alter this condition.
     */
    private LinkedList<String> aziList = new LinkedList<String>();
    private LinkedList<String> chkList = new LinkedList<String>();
    /**
     * Stays false until setHasOutputPlace is called; isOutputPlaceDefined reads it.
     */
    private boolean hasOutputPlace = false;

    /**
     * Returns a new instance on each call; compareTo uses it only as the reference for equality
     * checks.
     */
    public static Condition getDefaultCondiction() {
        return new Condition(DEFAULT, DEFAULT);
    }

    public Condition(String expression, String description) {
        this.expression = expression;
        this.description = description;
    }

    public Condition() {
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Condition other = (Condition) obj;
        // Only the expression decides equality, so two conditions with the same expression but
        // different descriptions or tag lists are equal and match the same map key.
        if ((this.expression == null) ? (other.expression != null) : !this.expression.equals(other.expression)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal conditions hashing alike whatever their expression.
        int hash = 7;
        return hash;
    }

    /**
     * Puts the default condition last. Two defaults give 0. For this = default and o = "x", the
     * result is 1. For this = "x" and o = default, the result is -1. Otherwise the expressions are
     * compared as strings.
     */
    public int compareTo(Condition o) {
        if (this.equals(getDefaultCondiction())  && getDefaultCondiction().equals(o)) {
            return 0;
        }

        if (this.equals(getDefaultCondiction()) && !getDefaultCondiction().equals(o)) {
            return 1;
        }

        if (getDefaultCondiction().equals(o) & !getDefaultCondiction().equals(this)) {
            return -1;
        }

        // Both conditions are non-default here, so the natural String order applies: "A" against
        // "B" gives a negative result.
        return this.getExpression().compareTo(o.getExpression());
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Condition: [");
        buffer.append(this.expression);
        buffer.append("-");
        buffer.append(this.description);
        buffer.append("]");

        return buffer.toString();

    }

    public void addAziFun(String tag) {
        aziList.add(tag);
    }

    /**
     * Returns the live list, not a copy.
     */
    public LinkedList<String> getAziFun() {
        return aziList;
    }

    public void addChk(String chk) {
        chkList.add(chk);
    }
    
    public List <String> getChkList(){
        return chkList;
    }
    public boolean isOutputPlaceDefined(){
        return this.hasOutputPlace;
    }
    public void setHasOutputPlace(boolean b) {
        hasOutputPlace=b;

    }
}
