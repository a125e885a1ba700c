/*
 * At startup, creates the entity tables, runs the schema script, and seeds data only while
 * sys_user is empty.
 */
package io.v.nutz;

import io.v.nutz.sys.models.Sys_user;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.util.Daos;
import org.nutz.lang.Files;
import org.nutz.lang.Strings;
import org.nutz.mvc.NutConfig;
import org.nutz.mvc.Setup;

/**
 * 启动时建好缺少的表, 表为空时写入初始数据
 */
public class MainSetup implements Setup {

    public void init(NutConfig nc) {
        Dao dao = nc.getIoc().get(Dao.class);
        // The false flag keeps tables that already exist, so restarts keep their data.
        Daos.createTablesInPackage(dao, "io.v.nutz", false);
        execute(dao, "db/schema.sql");
        // Seeding is tied to an empty sys_user, so a restart never inserts the seed rows twice.
        if (dao.count(Sys_user.class) == 0) {
            execute(dao, "db/seed.sql");
        }
    }

    private void execute(Dao dao, String file) {
        // Statements are split on every semicolon, so the scripts may use semicolons only to end
        // statements; blank pieces, such as the text after the last semicolon, are skipped.
        for (String sql : Files.read(file).split(";")) {
            if (Strings.isNotBlank(sql)) {
                dao.execute(Sqls.create(sql));
            }
        }
    }

    public void destroy(NutConfig nc) {
    }
}
