package io.v.nutz.ghkh.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.kh_nr;
import io.v.nutz.ghkh.service.KhNrService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhNrServiceImpl extends BaseServiceImpl<kh_nr> implements KhNrService {

    public KhNrServiceImpl(Dao dao) {
        super(dao);
    }
}
