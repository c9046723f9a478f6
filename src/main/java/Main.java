/*
 * Reads a count of function definitions, then that many definitions, then one expression, removing
 * spaces and tabs from each line. Each definition body is first expanded with only the functions
 * added before it, then parsed, simplified and stored under its first character as name=body. The
 * final expression is expanded the same way, parsed and printed.
 */
import java.util.Scanner;

public class Main {
    public static void main(String[] args) {
        
        Scanner scanner = new Scanner(System.in);
        Substitute sub = new Substitute();
        String str = scanner.nextLine();
        str = str.replaceAll(" ", "");
        str = str.replaceAll("[\t]", "");
        int cnt = Integer.parseInt(str);
        for (int i = 0; i < cnt; i++) {
            String func = scanner.nextLine();
            func = func.replaceAll(" ", "");
            func = func.replaceAll("[\t]", "");
            func = func.substring(0, func.indexOf('=') + 1) + sub.replaces(func.substring(func.indexOf('=') + 1));
            Lexer lexer = new Lexer(func.substring(func.indexOf('=') + 1));
            Parser parser = new Parser(lexer);
            Expr expr = parser.parseExpr();
            func = func.substring(0, func.indexOf('=') + 1) + expr.toPoly().print();
            sub.add(func.charAt(0), func);
        }
        str = scanner.nextLine();
        str = str.replaceAll(" ", "");
        str = str.replaceAll("[\t]", "");
        str = sub.replaces(str);
        Lexer lexer = new Lexer(str);
        Parser parser = new Parser(lexer);
        Expr expr = parser.parseExpr();
        System.out.println(expr.toPoly().print());
        
    }
}
