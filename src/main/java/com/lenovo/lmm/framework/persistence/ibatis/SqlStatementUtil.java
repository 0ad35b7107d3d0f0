/*
 * Builds a statement that counts the rows of a given SELECT. getCountSQL flattens line feeds and
 * tabs with replaceCR, cuts the text at its FROM keyword with subQuery, and hands the select list
 * between SELECT and FROM to buildCountString. That method either appends a COUNT expression to
 * put before the FROM part or wraps the whole statement as a derived table, and its boolean tells
 * getCountSQL which form to assemble.
 */
package com.lenovo.lmm.framework.persistence.ibatis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.regexp.RE;
import org.springframework.util.Assert;

public final class SqlStatementUtil
{
    /**
     * One or more sort items, each a token without whitespace, comma or ')', with an optional ASC
     * or DESC and an optional trailing comma.
     */
    protected static final String ORDER_BY_PATTERN = "ORDER\\s+BY\\s+([^\\s,\\)]+(\\s+ASC|\\s+DESC)?\\s*[,]?\\s*)+";

    /**
     * Needs some text and then one whitespace, '|' or ')' character before ORDER, so a clause at
     * the very start of the text does not match.
     */
    protected static final String ORDER_BY_SQL_PATTERN = "^(.+)[\\s|\\)]" + ORDER_BY_PATTERN + "(.*)$";

    private SqlStatementUtil()
    {
    }


    public static String getCountSQL(String sqlP)
    {
        Assert.hasText(sqlP, "无法生成SQL的count语句,你必须传入原生SQL参数--传入的SQL为空");
        String sql = replaceCR(sqlP);
        String subQuery = subQuery(sql);
        int idx1 = (sql.toUpperCase().indexOf("SELECT") + 6);
        // subQuery returns a suffix of sql, so this is where FROM starts, or 0 when no FROM was
        // found and all of sql came back.
        int idx2 = sql.indexOf(subQuery);

        StringBuffer countBuff = new StringBuffer();

        boolean isNeedSubQuery = false;
        // idx1 is at least 5, so the no-FROM case always takes the else branch and is counted with
        // COUNT(*).
        if(idx1 < idx2) {
            isNeedSubQuery = buildCountString(sql.substring(idx1, idx2), sql,countBuff);
        } else {
            isNeedSubQuery = buildCountString("", sql,countBuff);
        }

        String result = "";
        if(!isNeedSubQuery){
            result = new StringBuilder("SELECT").append(countBuff).append(subQuery)
               .toString();
        }else{
            result = new StringBuilder("SELECT COUNT(*) FROM ").append(countBuff).toString();
        }

        // ORDER BY clauses are irrelevant for counting, so strip them
        Matcher sqlMatcher = Pattern.compile(ORDER_BY_SQL_PATTERN, Pattern.CASE_INSENSITIVE)
                                    .matcher(sql);
        // The test runs on the input but the removal runs on the result: "SELECT a FROM t ORDER BY
        // a DESC" yields "SELECT COUNT(*) FROM t " with a trailing space.
        if (sqlMatcher.matches())
        {
            Matcher rplMatcher = Pattern.compile(ORDER_BY_PATTERN,
                                                 Pattern.CASE_INSENSITIVE)
                                        .matcher(result);
            return rplMatcher.replaceAll("");
        }

        return result;
    }

    // Replaces line feeds and tabs with spaces, except inside quoted literals
    private static String replaceCR(String sql){
        StringBuffer sqlBuff = new StringBuffer();
        char[] sqlChar = sql.toCharArray();
        // countor only ever holds 0 or 1 because each quote flips it, so it is 1 from an opening
        // quote to its closing one, and "a\t'x\ty'" becomes "a 'x\ty'".
        int countor = 0;
        for(int i = 0; i < sqlChar.length ; i++){
            if(sqlChar[i] == '\''){
                if(countor != 0 && (countor%2) == 1){
                    countor--;
                }else{
                    countor++;
                }
            }
            if(countor <= 0
               && (sqlChar[i] == '\n' || sqlChar[i] == '\t')){
                sqlBuff.append(' ');
            }else{
                sqlBuff.append(sqlChar[i]);
            }
        }
        return sqlBuff.toString();
    }

    protected static String subQuery(String query)
    {
        RE regexp = new RE("^(.*\\))?FROM([\\s\\(].*)?$", RE.MATCH_CASEINDEPENDENT);
        // Splitting on single spaces means FROM joined to its neighbours by '(' or ')' still forms
        // one token; the first matching token is used.
        String[] froms = regexp.grep(query.split(" "));
        if(null == froms || froms.length ==0){
            return query;
        }
        int index = 0;
        // The match begins at the space before the token, whose index in the padded text equals
        // the token's start in query.
        if(froms[0].length() == 4){
            index = (" " + query + " ").indexOf(" " + froms[0] + " ");
        }else if(froms[0].length() <= 6){
            index = (" " + query + " ").indexOf(" " + froms[0] + " ");
            index += froms[0].toUpperCase().indexOf("FROM");
        }else{
            // Step past the ')' before FROM: "COUNT(1)FROM" in "SELECT COUNT(1)FROM t" starts at
            // 7, so index becomes 15 and "FROM t" is returned; with no ')', as in "FROM(SELECT",
            // indexOf gives -1 and the offset is 0.
            index = (" " + query + " ").indexOf(" " + froms[0] + " ");
            index += froms[0].toUpperCase().indexOf(")FROM") + 1;
        }
        return query.substring(index);
    }


    /**
     * Returns false after appending a COUNT expression, or true after appending the full query in
     * parentheses with alias tmp_count, which the caller puts after SELECT COUNT(*) FROM.
     */
    protected static boolean buildCountString(String subQuery, String fullQuery, StringBuffer countBuff) {
        RE regexp = new RE("[\\s|\\(]DISTINCT[\\s|\\(]", RE.MATCH_CASEINDEPENDENT);
        boolean distinct = regexp.match(subQuery);
        if (!distinct) {
            countBuff.append(" COUNT(*) ");
            return false;
        }

        char[] chars = subQuery.toCharArray();
        char stopFlag = 0;
        // 8 is the length of DISTINCT; the loop moves on to later occurrences until one is
        // followed by a space or '('.
        int startIdx = subQuery.toUpperCase().indexOf("DISTINCT") + 8;

        // Find what follows DISTINCT: a bracketed column list or a plain one
        while (startIdx < chars.length) {
            if (chars[startIdx] == ' ') {
                startIdx++;
                while (chars[startIdx] == ' ') {
                    startIdx++;
                }
                stopFlag = ' ';
                break;
            } else if (chars[startIdx] == '(') {
                startIdx++;
                stopFlag = ')';
                break;
            }
            startIdx = subQuery.toUpperCase().indexOf("DISTINCT", startIdx) + 8;
        }

        // Bracketed form that ends the select list: copy up to the first ')', so "DISTINCT(a, b)"
        // becomes " COUNT(DISTINCT a, b) ".
        if (stopFlag == ')' && subQuery.substring(subQuery.indexOf(')', startIdx) + 1).trim().length() == 0) {
            StringBuffer countString = new StringBuffer(" COUNT(DISTINCT ");
            while (startIdx < chars.length && chars[startIdx] != stopFlag) {
                countString.append(chars[startIdx]);
                startIdx++;
            }
            countString.append(") ");
            countBuff.append(countString);
            return false;
        } else {
            // An unbracketed DISTINCT such as "DISTINCT a, b", or "DISTINCT(a), b", which is distinct
            // on whole rows, is not turned into one COUNT expression, so the whole statement is
            // wrapped instead.
            countBuff.append(new StringBuilder(" (")
                    .append(fullQuery).append(") as tmp_count")
                    .toString());
            return true;
        }
    }
}
