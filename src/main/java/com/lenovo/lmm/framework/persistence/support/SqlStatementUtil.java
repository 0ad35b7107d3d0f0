package com.lenovo.lmm.framework.persistence.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.regexp.RE;
import org.springframework.util.Assert;

public class SqlStatementUtil {
  protected static final String ORDER_BY_PATTERN = "ORDER\\s+BY\\s+([^\\s,\\)]+(\\s+ASC|\\s+DESC)?\\s*[,]?\\s*)+";

  protected static final String ORDER_BY_SQL_PATTERN = "^(.+)[\\s|\\)]ORDER\\s+BY\\s+([^\\s,\\)]+(\\s+ASC|\\s+DESC)?\\s*[,]?\\s*)+(.*)$";

  /**
   * e.g. "SELECT DISTINCT a FROM t ORDER BY a" becomes "SELECT COUNT(*) FROM  (SELECT DISTINCT a
   * FROM t ) as tmp_count".
   */
  public static String getCountSQL(String sql) {
    Assert.hasText(sql, "无法生成SQL的count语句,你必须传入原生SQL参数--传入的SQL为空");
    // Tabs and newlines are replaced before subQuery because subQuery tokenises on single spaces.
    sql = replaceCR(sql);
    String subQuery = subQuery(sql);
    int idx1 = sql.toUpperCase().indexOf("SELECT") + 6;
    // idx2 is where the FROM part begins. If that is not after SELECT, the select list is taken as
    // empty and a plain COUNT(*) is used.
    int idx2 = sql.indexOf(subQuery);

    StringBuffer countBuff = new StringBuffer();

    boolean isNeedSubQuery = false;
    if (idx1 < idx2)
      isNeedSubQuery = buildCountString(sql.substring(idx1, idx2), sql, countBuff);
    else {
      isNeedSubQuery = buildCountString("", sql, countBuff);
    }

    String result = "";
    if (!isNeedSubQuery)
      result = new StringBuilder("SELECT").append(countBuff).append(subQuery).toString();
    else {
      result = new StringBuilder("SELECT COUNT(*) FROM ").append(countBuff).toString();
    }

    // ORDER BY clauses are irrelevant for counting, so strip them
    Matcher sqlMatcher = Pattern.compile(ORDER_BY_SQL_PATTERN, Pattern.CASE_INSENSITIVE).matcher(sql);

    // This removal also reaches an ORDER BY inside the tmp_count wrapper, which is where the
    // wrapped copy loses it.
    if (sqlMatcher.matches()) {
      Matcher rplMatcher = Pattern.compile(ORDER_BY_PATTERN, Pattern.CASE_INSENSITIVE).matcher(result);

      return rplMatcher.replaceAll("");
    }

    return result;
  }

  // Replaces line feeds and tabs with spaces, except inside quoted literals
  private static String replaceCR(String sql)
  {
    StringBuffer sqlBuff = new StringBuffer();
    char[] sqlChar = sql.toCharArray();
    int countor = 0;
    for (int i = 0; i < sqlChar.length; i++) {
      if (sqlChar[i] == '\'') {
        if ((countor != 0) && (countor % 2 == 1))
          countor--;
        else {
          countor++;
        }
      }
      if ((countor <= 0) && ((sqlChar[i] == '\n') || (sqlChar[i] == '\t')))
        sqlBuff.append(' '); else {
        sqlBuff.append(sqlChar[i]);
      }
    }
    return sqlBuff.toString();
  }

  protected static String subQuery(String query) {
    // Picks the first space-separated token that is FROM, alone or followed by '(' or whitespace,
    // with or without text ending in ')' before it.
    RE regexp = new RE("^(.*\\))?FROM([\\s\\(].*)?$", RE.MATCH_CASEINDEPENDENT);

    String[] froms = regexp.grep(query.split(" "));
    if ((null == froms) || (froms.length == 0)) {
      return query;
    }
    int index = 0;
    // All three branches add the offset of FROM within the token, e.g. 1 for ")FROM" and 3 for
    // "ab)FROM".
    if (froms[0].length() == 4)
      index = (" " + query + " ").indexOf(" " + froms[0] + " ");
    else if (froms[0].length() <= 6) {
      index = (" " + query + " ").indexOf(" " + froms[0] + " ");
      index += froms[0].toUpperCase().indexOf("FROM");
    } else {
      index = (" " + query + " ").indexOf(" " + froms[0] + " ");
      index += froms[0].toUpperCase().indexOf(")FROM") + 1;
    }
    return query.substring(index);
  }

  /**
   * Returns false when countBuff holds a COUNT expression to follow SELECT, and true when it holds
   * the whole query as a derived table.
   */
  protected static boolean buildCountString(String subQuery, String fullQuery, StringBuffer countBuff)
  {
    RE regexp = new RE("[\\s|\\(]DISTINCT[\\s|\\(]", RE.MATCH_CASEINDEPENDENT);
    boolean distinct = regexp.match(subQuery);
    if (!distinct) {
      countBuff.append(" COUNT(*) ");
      return false;
    }

    char[] chars = subQuery.toCharArray();
    char stopFlag = 0;
    // Adding 8, the length of "DISTINCT", points startIdx just past the keyword.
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
      }if (chars[startIdx] == '(') {
        startIdx++;
        stopFlag = ')';
        break;
      }
      startIdx = subQuery.toUpperCase().indexOf("DISTINCT", startIdx) + 8;
    }

    // Copies up to the first ')', so "DISTINCT(a)" gives " COUNT(DISTINCT a) ". "DISTINCT(a), b" is
    // distinct on whole rows and is wrapped below.
    if (stopFlag == ')' && subQuery.substring(subQuery.indexOf(')', startIdx) + 1).trim().length() == 0) {
      StringBuffer countString = new StringBuffer(" COUNT(DISTINCT ");
      while ((startIdx < chars.length) && (chars[startIdx] != stopFlag)) {
        countString.append(chars[startIdx]);
        startIdx++;
      }
      countString.append(") ");
      countBuff.append(countString);
      return false;
    }
    countBuff.append(new StringBuilder(" (").append(fullQuery).append(") as tmp_count").toString());

    return true;
  }
}
