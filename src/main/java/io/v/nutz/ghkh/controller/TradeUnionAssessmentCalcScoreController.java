/*
 * Serves the data behind a trade union's automatic assessment scoring. CalcScore picks one of four
 * SQL queries by the relation key, runs it for the given year, and wraps the rows in a successful
 * Result. Every query is limited to the union returned by Vi.getUnionId() for the current session,
 * so the same call gives different rows for users of different unions. Only rows are returned; no
 * score is computed here. Three of the query methods are also mapped as routes of their own.
 */
package io.v.nutz.ghkh.controller;

import io.v.nutz.base.result.Result;
import io.v.nutz.base.service.BaseService;
import io.v.nutz.base.utils.Vi;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.log.Log;
import org.nutz.log.Logs;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.Param;

@IocBean
@At("/platform/TradeUnionAssessmentCalcScore")
@RequiresAuthentication
@Ok("json:full")
public class TradeUnionAssessmentCalcScoreController {
    private static final Log log = Logs.get();
    @Inject
    private BaseService baseService;

    /**
     * <h1>根据考核项调用不同的自动计分方法</h1>
     *
     * @return io.v.nutz.base.result.Result
     */
    @At
    public Object CalcScore(@Param("bz_relation_id") String relation_id,
                            @Param("year") String year) {
        // The keys are matched exactly and case-sensitively; for example "performance" falls
        // through to the default branch rather than matching "Performance".
        switch (relation_id) {
            case "proposal":
                //提案的自动计分方法
                return Result.success().addData(getProposalScore(year));
            case "secteameet":
                return Result.success().addData(getSecTeaMeetingScore(year));
            case "ConandDif":
                return Result.success().addData(getConAndDifScore(year));
            case "Performance":
                return Result.success().addData(getPerformanceScore(year));
            default:
                // An unknown key is still reported as a success, only with null data.
                return Result.success().addData(null);
        }
    }


    @At
    public Object getPerformanceScore(String year) {
        // Only events with projectType 2 are kept, and YEAR(startTime) is compared with the year
        // parameter, so "2023" matches activities that started in that calendar year. The rows are
        // sorted by start time and then by ranking.
        Sql sql = Sqls.create("SELECT\n" +
                "\tschool.`name` activityName,\n" +
                "\tev.allName eventName,\n" +
                "\tar.ranking,\n" +
                "\tar.integral,\n" +
                "\tar.numberOfPeople\n" +
                "FROM\n" +
                "\tactivity_results ar\n" +
                "\tLEFT JOIN activity_school school ON school.id = ar.activityId\n" +
                "\tLEFT JOIN activity_event ev ON ev.id = ar.eventId\n" +
                "WHERE\n" +
                "\tev.projectType = 2\n" +
                "\tAND YEAR ( school.startTime )= @year\n" +
                "\tAND ar.unionId=@unionId\n" +
                "\tORDER BY\n " +
                "\tschool.startTime,\n " +
                "\tranking" +"\n")
                .setParam("unionId", Vi.getUnionId())
                .setParam("year", year);
        // listMap returns each row as a map keyed by the column aliases, such as activityName and
        // eventName.
        return baseService.listMap(sql);

    }


    /**
     * This method has no At mapping, so it is reachable only through CalcScore with the key
     * "proposal".
     */
    public Object getProposalScore(String year) {
        String query = "SELECT\n" +
                "\tpi.proposalCode,\n" +
                "\tpi.proposalName,\n" +
                "\tu.`username`,\n" +
                "\tpi.createTime,\n" +
                "\tjdh.jdhallname\n" +
                "FROM\n" +
                "\tproposal_info pi\n" +
                "\tLEFT JOIN `user` u ON u.id = pi.createUser\n" +
                "\tLEFT JOIN jdh_jdhxx jdh ON jdh.id = pi.teacherMeetingId\n" +
                "WHERE\n" +
                "\tu.unionid = @unionid\n" +
                "\tAND YEAR ( pi.createTime ) = @year\n" +
                "\tAND pi.stateCode != '100'\n" +
                "\tORDER BY pi.createTime DESC\n";

        Sql sql = Sqls.create(query)
                .setParam("year", year)
                .setParam("unionid", Vi.getUnionId());
        return baseService.listMap(sql);
    }

    //本组织二级教代会的自动计分方法
    @At
    public Object getSecTeaMeetingScore(String year) {
        // The unit and union joins (dw, gh) add no columns and no conditions. The rows are
        // filtered instead by the union of the user in j2.founder.
        String query = " SELECT\n " +
                "\tj2.meeting_name,\n " +
                "\tj2.meeting_time,\n " +
                "\tjdh.jdhallname,\n " +
                "\tu.username\n " +
                "FROM\n " +
                "\t`jdh_level2` j2\n " +
                "\tLEFT JOIN sys_unit dw ON dw.id = j2.unit_id\n " +
                "\tLEFT JOIN sys_union gh ON gh.id = dw.unionid\n " +
                "\tLEFT JOIN jdh_jdhxx jdh ON jdh.id = j2.session_id\n " +
                "\tLEFT JOIN `user` u ON u.id = j2.founder\n " +
                "WHERE\n " +
                "    u.unionid = @unionid\n " +
                "\tAND YEAR ( j2.meeting_time ) = @year\n " +
                "ORDER BY\n " +
                "\tj2.meeting_time DESC\n";
        Sql sql = Sqls.create(query)
                .setParam("unionid", Vi.getUnionId())
                .setParam("year", year);
        // Unlike the proposal and performance queries, this uses list rather than listMap, so the
        // row shape depends on BaseService.list.
        return baseService.list(sql);

    }


    //慰问与困难补助的自动计分方法
    @At
    public Object getConAndDifScore(String year) {
        // Two sources are merged with UNION ALL, so duplicates are kept. The rows match by
        // position, and the querytype literal tells a row from condolence apart from one from
        // zgfw_knbf. The first branch drops state_id 3100, and the second keeps only zt 500.
        String query = "SELECT\n" +
                "\tbu.username be_username,\n" +
                "\tbu.loginname be_loginname,\n" +
                "\tcon.apply_time,\n" +
                "\tct.`name` typename,\n" +
                "\t'慰问' AS querytype \n" +
                "FROM\n" +
                "\tcondolence con\n" +
                "\tLEFT JOIN `user` man ON man.id = con.manager\n" +
                "\tLEFT JOIN `user` bu ON bu.id = con.be_user\n" +
                "\tLEFT JOIN condolence_type ct ON ct.id = con.type \n" +
                "WHERE\n" +
                "    bu.unionid = @unionid\n" +
                "\tAND con.state_id != 3100 \n" +
                "\tAND YEAR ( con.apply_time ) = @year\n" +
                "UNION ALL\n" +
                "SELECT\n" +
                "\tbu.username be_username,\n" +
                "\tbu.loginname be_loginname,\n" +
                "\tbf.sqsj AS apply_time,\n" +
                "CASE\n" +
                "\t\tbf.sq_knlx \n" +
                "\t\tWHEN 1 THEN\n" +
                "\t\t'会员因病住院' \n" +
                "\t\tWHEN 2 THEN\n" +
                "\t\t'家庭重大意外事故' \n" +
                "\t\tWHEN 3 THEN\n" +
                "\t\t'会员去世' \n" +
                "\t\tWHEN 4 THEN\n" +
                "\t\t'重大疾病（癌症）' \n" +
                "\t\tWHEN 5 THEN\n" +
                "\t\t'困难家庭' \n" +
                "\t\tWHEN 6 THEN\n" +
                "\t\t'精神疾病' \n" +
                "\t\tWHEN 7 THEN\n" +
                "\t\t'长期病休' \n" +
                "\t\tWHEN 8 THEN\n" +
                "\t\t'其它' ELSE '无' \n" +
                "\tEND 'typename',\n" +
                "\t'困难补助' AS querytype \n" +
                "FROM\n" +
                "\tzgfw_knbf bf\n" +
                "\tLEFT JOIN `user` man ON man.id = bf.sqr\n" +
                "\tLEFT JOIN `user` bu ON bu.id = bf.bbzrusername \n" +
                "WHERE\n" +
                "    bu.unionid = @unionid\n" +
                "\tAND bf.zt = 500 \n" +
                "\tAND YEAR ( bf.sqsj ) = @year\n";

        // Both branches use the same @unionid and @year, so one setParam for each fills both
        // halves of the union.
        Sql sql = Sqls.create(query)
                .setParam("unionid", Vi.getUnionId())
                .setParam("year", year);
        return baseService.list(sql);

    }


}
