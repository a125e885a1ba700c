package io.v.nutz.ghkh.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_zp;
import io.v.nutz.ghkh.service.KhzpService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhzpServiceImpl extends BaseServiceImpl<Kh_zp> implements KhzpService {

    public KhzpServiceImpl(Dao dao) {
        super(dao);
    }
}
