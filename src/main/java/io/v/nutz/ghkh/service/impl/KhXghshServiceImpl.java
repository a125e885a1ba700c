package io.v.nutz.ghkh.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_xghsh;
import io.v.nutz.ghkh.service.KhXghshService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhXghshServiceImpl extends BaseServiceImpl<Kh_xghsh> implements KhXghshService {

    public KhXghshServiceImpl(Dao dao) {
        super(dao);
    }
}
