package biz.selvitia.app.core.util.media
