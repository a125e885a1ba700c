package io.v.nutz.ghkh.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_bz;
import io.v.nutz.ghkh.service.KhBzService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhBzServiceImpl extends BaseServiceImpl<Kh_bz> implements KhBzService {

    public KhBzServiceImpl(Dao dao) {
        super(dao);
    }
}
