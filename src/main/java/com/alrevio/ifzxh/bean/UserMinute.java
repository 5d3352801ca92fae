/*
 * Holds a response envelope whose data field contains a nested record: two untyped values, two
 * strings and a further nested object of nine strings. Reads go top down, through getData(), then
 * getTheDictionaryComputersAndVo(), then a field. Each level may be null until set, so every step
 * needs a check. No accessor validates, copies or derives anything; each getter returns exactly
 * what its setter stored.
 */
package com.alrevio.ifzxh.bean;

public class UserMinute {

    private String code;
    private String msg;
    private DataBean data;
    /**
     * An int, so it is 0 both when never set and when set to zero.
     */
    private int results;
    /**
     * Object-typed like currentPage, so any value can be stored; callers must check its runtime
     * type before casting.
     */
    private Object atPresentPage;
    private Object currentPage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public Object getAtPresentPage() {
        return atPresentPage;
    }

    public void setAtPresentPage(Object atPresentPage) {
        this.atPresentPage = atPresentPage;
    }

    public Object getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Object currentPage) {
        this.currentPage = currentPage;
    }

    public static class DataBean {

        /**
         * Typed as Object, as is informationDictionariesVo. Unlike theDictionaryComputersAndVo,
         * these carry no declared structure and need a type check before use.
         */
        private Object userVo;
        /**
         * showCondition and recommend are kept as Strings, so any comparison against numbers needs
         * parsing by the caller.
         */
        private String showCondition;
        private String recommend;
        private TheDictionaryComputersAndVoBean theDictionaryComputersAndVo;
        private Object informationDictionariesVo;

        public Object getUserVo() {
            return userVo;
        }

        public void setUserVo(Object userVo) {
            this.userVo = userVo;
        }

        public Object getInformationDictionariesVo() {
            return informationDictionariesVo;
        }

        public void setInformationDictionariesVo(Object informationDictionariesVo) {
            this.informationDictionariesVo = informationDictionariesVo;
        }

        public String getShowCondition() {
            return showCondition;
        }

        public void setShowCondition(String showCondition) {
            this.showCondition = showCondition;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public TheDictionaryComputersAndVoBean getTheDictionaryComputersAndVo() {
            return theDictionaryComputersAndVo;
        }

        public void setTheDictionaryComputersAndVo(TheDictionaryComputersAndVoBean theDictionaryComputersAndVo) {
            this.theDictionaryComputersAndVo = theDictionaryComputersAndVo;
        }

        /**
         * Static, so it can be created without an enclosing DataBean. It has the same seven fields
         * as UserCodeLogin.DataBean plus salt and typePrice. Because the two classes are
         * unrelated, values can be copied between them field by field but not assigned as one
         * object.
         */
        public static class TheDictionaryComputersAndVoBean {

            private String userId;
            private String usernmae;
            private String cellphoneMask;
            private String matchingType;
            private String salt;
            private String city;
            private String iafaString;
            private String type;
            /**
             * Like the other fields, typePrice is a String, so arithmetic on it needs parsing
             * first.
             */
            private String typePrice;

            public String getTypePrice() {
                return typePrice;
            }

            public void setTypePrice(String typePrice) {
                this.typePrice = typePrice;
            }

            public String getSalt() {
                return salt;
            }

            public void setSalt(String salt) {
                this.salt = salt;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUsernmae() {
                return usernmae;
            }

            public void setUsernmae(String usernmae) {
                this.usernmae = usernmae;
            }

            public String getCellphoneMask() {
                return cellphoneMask;
            }

            public void setCellphoneMask(String cellphoneMask) {
                this.cellphoneMask = cellphoneMask;
            }

            public String getMatchingType() {
                return matchingType;
            }

            public void setMatchingType(String matchingType) {
                this.matchingType = matchingType;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getIafaString() {
                return iafaString;
            }

            public void setIafaString(String iafaString) {
                this.iafaString = iafaString;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
