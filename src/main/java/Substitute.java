/*
 * Stores one textual definition per function letter and expands calls to it in an expression
 * string. Expansion takes a definition such as one of the form "name(params)=body" and renames its
 * parameters to placeholder letters starting at 't'. Each placeholder is then replaced by a
 * parenthesised actual argument, and the call text is replaced by the parenthesised body. replaces
 * applies this for 'f', 'g' and 'h' until no call is left.
 */
import java.util.HashMap;

public class Substitute {
    private HashMap<Character,String> functions =new HashMap<>();

    public void add(Character c,String d){
        functions.put(c,d);
    }

    /**
     * Reads the arguments of the first call to c, splitting on commas only at depth 1, so commas
     * inside nested parentheses stay in the argument. At most 5 arguments fit, and the array stays
     * all null when c never occurs.
     */
    public String[] splitArguments(String str,char c){
        int len=str.length();
        StringBuilder sb=new StringBuilder();
        String[] nw=new String[5];
        int q=0;
        for (int i=0;i<len;i++){
            if (str.charAt(i)!=c){
                continue;
            }
            int j=i+2;
            // The character at i+2 opens a nested parenthesis when it is '('.
            int k=str.charAt(j)=='('?2:1;
            while (k>0){
                if (k==1&&str.charAt(j)==','){
                    nw[q++]=sb.toString();
                    sb.setLength(0);
                }
                else {
                    sb.append(str.charAt(j));
                }
                j++;
                if (str.charAt(j)=='('){
                    k++;
                }
                if (str.charAt(j)==')'){
                    k--;
                }
            }
            nw[q]=sb.toString();
            break;
        }
        return nw;
    }

    public String replacing(String str,char c){
        // An empty string is the signal for "no expansion made", which replaces relies on.
        if (!functions.containsKey(c)) {
            return "";
        }
        String equation=functions.get(c);
        String []pattern=splitArguments(equation,c);
        String []factor=splitArguments(str,c);
        if (factor[0]==null){
            return "";
        }
        // formal parameters are first renamed to placeholder letters starting at 't'
        for (int i=0;i<pattern.length;i++){
            if (pattern[i]==null){
                break;
            }
            char charValue = (char) ('t' + i);
            equation=equation.replace(pattern[i],String.valueOf(charValue));
        }
        // Renaming to placeholders first stops an actual argument that contains a parameter's
        // letter from being replaced again. For example, "f(x)=x^2" applied to "f(y)+1" gives
        // "((y)^2)+1".
        StringBuilder sb=new StringBuilder();
        for (int i=0;i<factor.length;i++){
            if (factor[i]==null){
                break;
            }
            char charValue = (char) ('t' + i);
            equation=equation.replace(String.valueOf(charValue),"("+factor[i]+")");
            if (i==0){
                sb.append(factor[i]);
            }
            else {
                sb.append(",").append(factor[i]);
            }
        }
        // The call text is rebuilt by joining the arguments with commas and no spaces.
        // String.replace swaps every exact occurrence of that text.
        return str.replace(c+"("+sb+")","("+equation.substring(equation.indexOf('=')+1)+")");
    }

    /**
     * After any successful expansion it restarts from 'f', so calls produced by a body are
     * expanded too; it returns str unchanged once no letter expands.
     */
    public String replaces(String str){
        String str3=replacing(str,'f');
        if (!str3.isEmpty()){
            return replaces(str3);
        }
        str3=replacing(str,'g');
        if (!str3.isEmpty()){
            return replaces(str3);
        }
        str3=replacing(str,'h');
        if (!str3.isEmpty()){
            return replaces(str3);
        }
        return str;
    }
}
