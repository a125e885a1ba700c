package io.v.nutz.ghkh.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.service.KhZbService;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhZbServiceImpl extends BaseServiceImpl<Kh_zb> implements KhZbService {

    public KhZbServiceImpl(Dao dao) {
        super(dao);
    }

    public Kh_zb khzb(String id) {
        Kh_zb zb = fetchLinks(fetch(id), "nrs", Cnd.orderBy().asc("xh"));
        fetchLinks(zb.getNrs(), "bzs", Cnd.orderBy().asc("xh"));
        return zb;
    }
}
