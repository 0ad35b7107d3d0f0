/*
 * Boots testContext.xml once for the class and drives the amsService bean against test_item.
 * Results are checked both through the service and by direct SQL on the same data source, and
 * every test starts from ids 1 to 5 with the log switch on.
 */
package com.lenovo.lmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lenovo.lmm.appman.logic.model.QueryOrderCondition;
import com.lenovo.lmm.framework.base.vo.QueryResult;
import com.lenovo.lmm.framework.environment.CurrentEnvrioment;
import com.lenovo.lmm.framework.persistence.ibatis.BaseIbatisDao;
import com.lenovo.lmm.framework.persistence.support.PageSupport;
import com.lenovo.lmm.framework.persistence.support.SDOService;
import com.lenovo.lmm.operation.asyn.base.model.BasePageModel;
import com.lenovo.lmm.operation.sys.log.LmsLogConsumption;
import com.lenovo.lmm.operation.sys.log.service.LmsEfficiencyLogService;
import com.lenovo.lms.svc.SvcException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs through the real applicationContext.xml. The scheduled consumer may drain the log queue at
 * any moment, so logging is checked on the rows of the log table.
 */
public class BackEndTest {

	/**
	 * Shared by every test and closed once in stop, so beans and their state carry over between
	 * tests.
	 */
	private static ClassPathXmlApplicationContext context;
	private static SDOService amsService;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("testContext.xml");
		amsService = (SDOService) context.getBean("amsService");
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Before
	public void resetData() {
		// Reseeds ids 1 to 5 and turns logging back on, since tests insert, rename and delete rows
		// and one test turns the switch off.
		jdbc.execute("DELETE FROM test_item; INSERT INTO test_item VALUES (1, 'n1'), (2, 'n2'), (3, 'n3'), (4, 'n4'), (5, 'n5')");
		jdbc.update("UPDATE lms_sys_log_switch SET is_on = 'true'");
	}

	@Test
	public void contextStartsWithPagingExecutor() {
		assertEquals("dev", CurrentEnvrioment.getEnvironment());
		try {
			amsService.findObjectBySqlMap("test.broken", null);
			fail("broken statement ran");
		} catch (RuntimeException e) {
			// Walks the cause chain because other layers may wrap the SvcException before it
			// arrives; it is accepted at any depth.
			Throwable cause = e;
			while (cause != null && !(cause instanceof SvcException)) {
				cause = cause.getCause();
			}
			assertTrue("no SvcException among the causes of " + e, cause != null);
		}
	}

	@Test
	public void eachCallReachesTheDatabaseAndIsLogged() {
		amsService.insert("test.insert", item(6, "n6"));
		assertEquals("n6", amsService.findObjectBySqlMap("test.name", 6));
		assertEquals(1, amsService.updateBySqlMap("test.rename", item(6, "renamed")));
		assertEquals("renamed", jdbc.queryForObject("SELECT name FROM test_item WHERE id = 6", String.class));
		assertEquals(1, amsService.deleteBySqlMap("test.delete", 6));
		// Deleting id 6 leaves 4 and 5 as the only ids above 3, which also shows the delete
		// reached the table.
		assertEquals(Arrays.asList(4, 5), ids(amsService.findListBySqlMap("test.after", 3)));

		// Each statement must be logged under its own type code, with the statement id as the
		// description.
		assertTrue(logged("9", "test.insert"));
		assertTrue(logged("6", "test.name"));
		assertTrue(logged("7", "test.rename"));
		assertTrue(logged("8", "test.delete"));
		assertTrue(logged("6", "test.after"));
	}

	@Test
	public void batchesWriteEveryItem() {
		List inserts = new ArrayList();
		List renames = new ArrayList();
		for (int id = 10; id < 17; id++) {
			inserts.add(item(id, "b" + id));
			renames.add(item(id, "r" + id));
		}
		// Seven items with a batch size of three run as batches of 3, 3 and 1. The count of 12
		// (five seeded plus seven) shows the last partial batch is written too.
		amsService.batchInsert("test.insert", inserts, 3);
		assertEquals(12, jdbc.queryForInt("SELECT COUNT(*) FROM test_item"));
		amsService.batchUpdate("test.rename", renames, 3);
		assertEquals(7, jdbc.queryForInt("SELECT COUNT(*) FROM test_item WHERE name LIKE 'r%'"));
	}

	@Test
	public void queryPageCounts() {
		// Arguments three and four are the offset and page size. The total of 42 differs from the
		// five seeded rows, so this total does not come from counting test_item.
		QueryResult counted = amsService.queryPage("test.counted", null, 0, 2);
		assertEquals(42, counted.getTotalCount());
		assertEquals(Arrays.asList(1, 2), ids(counted.getResults()));

		// Ids above 1 are 2, 3, 4 and 5, giving a total of 4. Offset 2 with size 2 skips 2 and 3
		// and returns 4 and 5.
		QueryResult generated = amsService.queryPage("test.after", 1, 2, 2);
		assertEquals(4, generated.getTotalCount());
		assertEquals(Arrays.asList(4, 5), ids(generated.getResults()));

		// No id exceeds 5, so the result is an empty list with a zero total rather than null.
		QueryResult none = amsService.queryPage("test.after", 5, 0, 2);
		assertEquals(0, none.getTotalCount());
		assertTrue(none.getResults().isEmpty());

		try {
			amsService.queryPage("test.all", null, 0, 0);
			fail("rows 0 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void queryPageByPageNumber() {
		QueryOrderCondition condition = new QueryOrderCondition();
		condition.setPageIndex(2);
		condition.setMaxResult(2);
		// Page numbers are 1-based: page 2 of size 2 starts at offset (2 - 1) * 2 = 2, giving ids
		// 3 and 4. BasePageModel's page and rows must map the same way.
		QueryResult byCondition = amsService.queryPage("test.all", condition);
		assertEquals(Arrays.asList(3, 4), ids(byCondition.getResults()));
		assertEquals(5, byCondition.getTotalCount());

		BasePageModel model = new BasePageModel();
		model.setPage(2);
		model.setRows(2);
		assertEquals(Arrays.asList(3, 4), ids(amsService.queryPage("test.all", model).getResults()));
	}

	@Test
	public void findListBySqlMapGivesOnePage() {
		// Here the third argument is an offset, not a page: offset 3 with size 2 gives the fourth
		// and fifth rows, ids 4 and 5.
		PageSupport page = amsService.findListBySqlMap("test.all", null, 3, 2);
		assertEquals(Arrays.asList(4, 5), ids(page.getItems()));
		assertEquals(5, page.getTotalCount());
	}

	@Test
	public void queryForMapKeysRowsByField() {
		BaseIbatisDao dao = (BaseIbatisDao) context.getBean("ibatisSdoService");
		// Rows come back keyed by the value of their ID column. With a fourth argument, each key
		// maps to that one column's value instead of the whole row.
		Map rows = dao.queryForMap("test.all", null, "ID");
		assertEquals("n3", ((Map) rows.get(3)).get("NAME"));
		assertEquals(5, rows.size());
		assertEquals("n3", dao.queryForMap("test.all", null, "ID", "NAME").get(3));
	}

	@Test
	public void switchOffWritesNothing() {
		LmsEfficiencyLogService logService = (LmsEfficiencyLogService) context.getBean("lmsEfficiencyLogService");
		logService.updateLmsSysLogSwitch("false");
		// The consumer runs directly, so any queued entry would be written now; nothing may appear
		// for this statement.
		amsService.findObjectBySqlMap("test.count", null);
		((LmsLogConsumption) context.getBean("lmsLogConsumption")).insertLog();
		assertFalse(logged("6", "test.count"));

		// An empty value must leave the stored switch unchanged.
		logService.updateLmsSysLogSwitch("");
		assertEquals("false", logService.queryLmsSysLogSwitch());
	}

	private static Map item(int id, String name) {
		Map item = new HashMap();
		item.put("id", id);
		item.put("name", name);
		return item;
	}

	private static List<Object> ids(List rows) {
		List<Object> ids = new ArrayList<Object>();
		for (Object row : rows) {
			ids.add(((Map) row).get("ID"));
		}
		return ids;
	}

	/**
	 * Runs the consumer, then waits up to two seconds for the row, in case the scheduled run has
	 * drained the entry and is still writing it.
	 */
	private static boolean logged(String type, String desc) {
		LmsLogConsumption consumption = (LmsLogConsumption) context.getBean("lmsLogConsumption");
		consumption.insertLog();
		for (int i = 0; i < 20; i++) {
			if (jdbc.queryForInt("SELECT COUNT(*) FROM lms_efficiency_log WHERE log_type = ? AND log_desc = ?", type, desc) > 0) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Setting the flag again makes each later sleep throw at once, so an interrupted
				// wait runs its remaining checks without pausing.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}
}
